/*
 * Fills a ViewHolder's four row fields by looking up each view by its id in the row view, and
 * clears them again on unbind. The constructor must run first. The bindings can be cleared only
 * once: a second unbind finds the target gone and throws IllegalStateException.
 */
package com.zenmevan.icareteachersc.homework.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

import me.grantland.widget.AutofitTextView;

public class HomeworkWizardFragment$AttachedObjectsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the bindings as cleared.
   */
  private HomeworkWizardFragment.AttachedObjectsAdapter.ViewHolder target;

  @UiThread
  public HomeworkWizardFragment$AttachedObjectsAdapter$ViewHolder_ViewBinding(
      HomeworkWizardFragment.AttachedObjectsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is absent from the row or the view
    // has a different type.
    target.vAttachedImage = Utils.findRequiredViewAsType(source, R.id.ivAttachedImage, "field 'vAttachedImage'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rlFileTitle, "field 'rlTitle'", RelativeLayout.class);
    target.vDeleteImage = Utils.findRequiredViewAsType(source, R.id.img_delete_attach, "field 'vDeleteImage'", ImageView.class);
    target.tvFileTitle = Utils.findRequiredViewAsType(source, R.id.tvFileTitle, "field 'tvFileTitle'", AutofitTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkWizardFragment.AttachedObjectsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vAttachedImage = null;
    target.rlTitle = null;
    target.vDeleteImage = null;
    target.tvFileTitle = null;
  }
}
