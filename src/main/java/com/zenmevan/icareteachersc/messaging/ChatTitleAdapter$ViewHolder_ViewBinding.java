/*
 * Attaches the five views of a chat title row to the fields of ChatTitleAdapter.ViewHolder, and
 * detaches them again. Every lookup is required, so construction throws, naming the field, when
 * the row layout lacks one of these ids or holds a different widget type. unbind nulls every field
 * and the stored holder, and a second call throws IllegalStateException.
 */
package com.zenmevan.icareteachersc.messaging;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ChatTitleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatTitleAdapter.ViewHolder target;

  public ChatTitleAdapter$ViewHolder_ViewBinding(ChatTitleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
    target.tvMessageBody = Utils.findRequiredViewAsType(source, R.id.tvMessageBody, "field 'tvMessageBody'", TextView.class);
    target.tvParentName = Utils.findRequiredViewAsType(source, R.id.tvParentName, "field 'tvParentName'", TextView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tvUnreadCount, "field 'tvUnreadCount'", TextView.class);
    target.imgMessageState = Utils.findRequiredViewAsType(source, R.id.imgMessageState, "field 'imgMessageState'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatTitleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageTime = null;
    target.tvMessageBody = null;
    target.tvParentName = null;
    target.tvUnreadCount = null;
    target.imgMessageState = null;
  }
}
