/*
 * Connects ParentMessagingDetailsActivity's bound fields to the views in its layout. The
 * constructor lets the superclass binding run first, then looks up each of the five views by id
 * and type and assigns it to the matching activity field. unbind clears those fields before
 * handing off to the superclass, and a second call fails.
 */
package com.zenmevan.icareteachersc.messaging.details;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.messaging.MessagingCustomActivity_ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ParentMessagingDetailsActivity_ViewBinding extends MessagingCustomActivity_ViewBinding {
    private ParentMessagingDetailsActivity target;

    @UiThread
    public ParentMessagingDetailsActivity_ViewBinding(ParentMessagingDetailsActivity target) {
        // With no view given, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ParentMessagingDetailsActivity_ViewBinding(ParentMessagingDetailsActivity target, View source) {
        // The superclass binds its own fields before this class assigns the five specific views.
        super(target, source);
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails at bind time, with
        // the field name in the message.
        target.etMessageText = Utils.findRequiredViewAsType(source, R.id.etMessageBox, "field 'etMessageText'", EditText.class);
        target.rvMessages = Utils.findRequiredViewAsType(source, R.id.rvChatMessages, "field 'rvMessages'", RecyclerView.class);
        target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSendMessage, "field 'btnSend'", FloatingActionButton.class);
        target.btnMessageAttachment = Utils.findRequiredViewAsType(source, R.id.btnMessageAttachment, "field 'btnMessageAttachment'", Button.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ParentMessagingDetailsActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of nulling the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etMessageText = null;
        target.rvMessages = null;
        target.btnSend = null;
        target.btnMessageAttachment = null;
        target.rootView = null;

        super.unbind();
    }
}
