/*
 * Finds the four views of one child row by id under the given root view and stores them in the
 * holder's fields, failing if any is missing or of another type. unbind drops those references
 * again.
 */
package com.zenmevan.icareteachersc.notes;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ChildrenSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChildrenSelectionAdapter.ViewHolder target;

  public ChildrenSelectionAdapter$ViewHolder_ViewBinding(ChildrenSelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgChild = Utils.findRequiredViewAsType(source, R.id.imgChild, "field 'imgChild'", ImageView.class);
    target.tvChildName = Utils.findRequiredViewAsType(source, R.id.tvChildName, "field 'tvChildName'", TextView.class);
    target.chkChild = Utils.findRequiredViewAsType(source, R.id.chkChild, "field 'chkChild'", CheckBox.class);
    target.imgApproved = Utils.findRequiredViewAsType(source, R.id.imgApproved, "field 'imgApproved'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChildrenSelectionAdapter.ViewHolder target = this.target;
    // Unbinding is allowed only once: target is nulled just below, so a second call lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgChild = null;
    target.tvChildName = null;
    target.chkChild = null;
    target.imgApproved = null;
  }
}
