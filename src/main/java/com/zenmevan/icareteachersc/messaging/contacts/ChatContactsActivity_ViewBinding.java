/*
 * Binds the activity's rvContacts view with ButterKnife on top of the superclass binding, and
 * releases it again. The one-argument constructor searches the window's decor view. unbind clears
 * this class's field before the superclass clears its own, and it throws if it is called a second
 * time.
 */
package com.zenmevan.icareteachersc.messaging.contacts;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.messaging.MessagingCustomActivity_ViewBinding;

public class ChatContactsActivity_ViewBinding extends MessagingCustomActivity_ViewBinding {
    private ChatContactsActivity target;

    @UiThread
    public ChatContactsActivity_ViewBinding(ChatContactsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatContactsActivity_ViewBinding(ChatContactsActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the source has no rvParentContacts view of type RecyclerView.
        target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rvParentContacts, "field 'rvContacts'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChatContactsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvContacts = null;

        super.unbind();
    }
}
