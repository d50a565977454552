/*
 * Fills the view fields of a message row holder from its item view and clears them on unbind. Four
 * of the lookups are required and throw if the inflated layout lacks the id. tvSenderName is
 * optional, so it stays null in layouts without it, and ChatMessagesAdapter checks for null before
 * using it. A second unbind throws.
 */
package com.zenmevan.icareteachersc.messaging.details;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ChatMessagesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChatMessagesAdapter.ViewHolder target;

    @UiThread
    public ChatMessagesAdapter$ViewHolder_ViewBinding(ChatMessagesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.btnAttachment = Utils.findRequiredViewAsType(source, R.id.btnAttachment, "field 'btnAttachment'", Button.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
        target.tvMessageBody = Utils.findRequiredViewAsType(source, R.id.tvMessageBody, "field 'tvMessageBody'", TextView.class);
        target.messageBodyCard = Utils.findRequiredViewAsType(source, R.id.messageBodyCard, "field 'messageBodyCard'", LinearLayout.class);
        // This optional lookup returns null instead of throwing when the id is absent from the
        // inflated message layout.
        target.tvSenderName = Utils.findOptionalViewAsType(source, R.id.tvSenderName, "field 'tvSenderName'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatMessagesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAttachment = null;
        target.tvMessageTime = null;
        target.tvMessageBody = null;
        target.messageBodyCard = null;
        target.tvSenderName = null;
    }
}
