/*
 * Looks up the five views of MessageAttachmentActivity in a root view and stores them in its
 * fields, after the parent binding has bound its own views. unbind nulls these fields and then the
 * parent's, and may run only once per binding.
 */
package com.zenmevan.icareteachersc.messaging.details.attachment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.messaging.MessagingCustomActivity_ViewBinding;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MessageAttachmentActivity_ViewBinding extends MessagingCustomActivity_ViewBinding {
    private MessageAttachmentActivity target;

    /**
     * Uses the window's decor view as the search root, so every id must be present in the
     * activity's content.
     */
    public MessageAttachmentActivity_ViewBinding(MessageAttachmentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MessageAttachmentActivity_ViewBinding(MessageAttachmentActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name appears in that error.
        target.etMessageText = Utils.findRequiredViewAsType(source, R.id.etMessageText, "field 'etMessageText'", EditText.class);
        target.btnCloseAttachment = Utils.findRequiredViewAsType(source, R.id.btnCloseAttachment, "field 'btnCloseAttachment'", Button.class);
        target.tvAttachmentTitle = Utils.findRequiredViewAsType(source, R.id.tvAttachmentTitle, "field 'tvAttachmentTitle'", TextView.class);
        target.btnSendMessage = Utils.findRequiredViewAsType(source, R.id.btnSendMessage, "field 'btnSendMessage'", FloatingActionButton.class);
        target.imgMessageAttachment = Utils.findRequiredViewAsType(source, R.id.imgMessageAttachment, "field 'imgMessageAttachment'", PhotoView.class);
    }

    @Override
    public void unbind() {
        MessageAttachmentActivity target = this.target;
        // A second unbind fails here, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.etMessageText = null;
        target.btnCloseAttachment = null;
        target.tvAttachmentTitle = null;
        target.btnSendMessage = null;
        target.imgMessageAttachment = null;

        // The parent's bindings are cleared only after this class's own fields.
        super.unbind();
    }
}
