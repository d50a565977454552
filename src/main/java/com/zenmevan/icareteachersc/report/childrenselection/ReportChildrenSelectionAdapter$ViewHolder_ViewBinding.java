/*
 * Fills the four view fields of one adapter row holder from its item view by ID and nulls them
 * again in unbind. A missing view or a wrong type makes the constructor fail with a message naming
 * the field, and calling unbind twice throws.
 */
package com.zenmevan.icareteachersc.report.childrenselection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ReportChildrenSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReportChildrenSelectionAdapter.ViewHolder target;

  public ReportChildrenSelectionAdapter$ViewHolder_ViewBinding(
      ReportChildrenSelectionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgChild = Utils.findRequiredViewAsType(source, R.id.imgChild, "field 'imgChild'", ImageView.class);
    target.tvChildName = Utils.findRequiredViewAsType(source, R.id.tvChildName, "field 'tvChildName'", TextView.class);
    target.chkChild = Utils.findRequiredViewAsType(source, R.id.chkChild, "field 'chkChild'", CheckBox.class);
    // The field imgApproveStatus is bound to the layout ID imgApproved, so renaming either one
    // means changing this line to match.
    target.imgApproveStatus = Utils.findRequiredViewAsType(source, R.id.imgApproved, "field 'imgApproveStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReportChildrenSelectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgChild = null;
    target.tvChildName = null;
    target.chkChild = null;
    target.imgApproveStatus = null;
  }
}
