/*
 * Binds the single TextView of the date header holder from its view and clears it on unbind. The
 * lookup is required, so a header layout without tvHeaderTitle fails when the holder is built. A
 * second unbind throws.
 */
package com.zenmevan.icareteachersc.messaging.details;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ChatMessagesAdapter$HeaderHolder_ViewBinding implements Unbinder {
    private ChatMessagesAdapter.HeaderHolder target;

    @UiThread
    public ChatMessagesAdapter$HeaderHolder_ViewBinding(ChatMessagesAdapter.HeaderHolder target, View source) {
        this.target = target;

        target.header = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'header'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatMessagesAdapter.HeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind throw instead of passing silently.
        this.target = null;

        target.header = null;
    }
}
