/*
 * Extends the base messaging binding with the chat list and the new-chat button of
 * ParentMessagingActivity. The parent constructor runs first and binds the optional base views.
 * The two views here are then looked up as required and throw if the layout lacks them. unbind
 * clears its own fields before calling the base unbind, and a repeated call throws.
 */
package com.zenmevan.icareteachersc.messaging;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ParentMessagingActivity_ViewBinding extends MessagingCustomActivity_ViewBinding {
  private ParentMessagingActivity target;

  public ParentMessagingActivity_ViewBinding(ParentMessagingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ParentMessagingActivity_ViewBinding(ParentMessagingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvChats = Utils.findRequiredViewAsType(source, R.id.rvChats, "field 'rvChats'", RecyclerView.class);
    target.btnNewChat = Utils.findRequiredViewAsType(source, R.id.btnNewChat, "field 'btnNewChat'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ParentMessagingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChats = null;
    target.btnNewChat = null;

    super.unbind();
  }
}
