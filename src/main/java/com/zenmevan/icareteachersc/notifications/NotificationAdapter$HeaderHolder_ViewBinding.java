/*
 * Finds the header title of a NotificationAdapter.HeaderHolder by id in the inflated header view
 * and stores it as an AutofitTextView in the holder's header field. unbind sets that field back to
 * null.
 */
package com.zenmevan.icareteachersc.notifications;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

import me.grantland.widget.AutofitTextView;

public class NotificationAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.HeaderHolder target;

  @UiThread
  public NotificationAdapter$HeaderHolder_ViewBinding(NotificationAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'header'", AutofitTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.HeaderHolder target = this.target;
    // A repeated unbind throws because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
