/*
 * Looks up the base messaging views for MessagingCustomActivity and releases them. All three
 * lookups are optional, so an id absent from the layout leaves that field null instead of
 * throwing. The one-argument constructor searches from the window's decor view; subclass bindings
 * call the two-argument one. unbind clears the fields once and throws if it is called again.
 */
package com.zenmevan.icareteachersc.messaging;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class MessagingCustomActivity_ViewBinding implements Unbinder {
  private MessagingCustomActivity target;

  public MessagingCustomActivity_ViewBinding(MessagingCustomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessagingCustomActivity_ViewBinding(MessagingCustomActivity target, View source) {
    this.target = target;

    target.loadingIndicator = Utils.findOptionalViewAsType(source, R.id.loadingIndicator, "field 'loadingIndicator'", ContentLoadingProgressBar.class);
    target.refreshLayout = Utils.findOptionalViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvMessagingTitle = Utils.findOptionalViewAsType(source, R.id.tvMessagingTitle, "field 'tvMessagingTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagingCustomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingIndicator = null;
    target.refreshLayout = null;
    target.tvMessagingTitle = null;
  }
}
