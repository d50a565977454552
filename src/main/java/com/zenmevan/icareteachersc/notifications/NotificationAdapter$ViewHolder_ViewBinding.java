/*
 * Binds a NotificationAdapter.ViewHolder's icon, message and date views from the row layout into
 * the holder's fields, and unbind sets all three to null. Each lookup requires the view to exist
 * with the stated type, so a layout missing one of these ids fails at bind time instead of leaving
 * a field null.
 */
package com.zenmevan.icareteachersc.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.ViewHolder target;

  @UiThread
  public NotificationAdapter$ViewHolder_ViewBinding(NotificationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgNotification = Utils.findRequiredViewAsType(source, R.id.imgNotification, "field 'imgNotification'", ImageView.class);
    target.tvNotificationText = Utils.findRequiredViewAsType(source, R.id.tvNotificationText, "field 'tvNotificationText'", TextView.class);
    target.tvNotificationDate = Utils.findRequiredViewAsType(source, R.id.tvNotificationDate, "field 'tvNotificationDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.ViewHolder target = this.target;
    // Prevents the same holder from being cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgNotification = null;
    target.tvNotificationText = null;
    target.tvNotificationDate = null;
  }
}
