/*
 * Attaches each view of a child row to the matching field of ChildrenAdapter.ChildViewHolder, and
 * detaches them again. The constructor looks up eight views under the given root by id and casts
 * each one to the field's widget type. ButterKnife's required lookup throws an exception naming
 * the field when an id is missing or the widget type differs. unbind clears the holder's fields
 * and this object's own reference, so it can run only once per binding.
 */
package com.zenmevan.icareteachersc.main.children;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ChildrenAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a second unbind is detected.
   */
  private ChildrenAdapter.ChildViewHolder target;

  public ChildrenAdapter$ChildViewHolder_ViewBinding(ChildrenAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    target.vChildName = Utils.findRequiredViewAsType(source, R.id.tvChildName, "field 'vChildName'", TextView.class);
    target.vSpecialNeeds = Utils.findRequiredViewAsType(source, R.id.tvChildSpecialNeeds, "field 'vSpecialNeeds'", TextView.class);
    target.vChildImage = Utils.findRequiredViewAsType(source, R.id.imgChild, "field 'vChildImage'", ImageView.class);
    target.vStatusImage = Utils.findRequiredViewAsType(source, R.id.imgReportStatus, "field 'vStatusImage'", ImageView.class);
    target.imgNoPhoto = Utils.findRequiredViewAsType(source, R.id.imgNoPhoto, "field 'imgNoPhoto'", ImageView.class);
    target.chkChild = Utils.findRequiredViewAsType(source, R.id.chkChild, "field 'chkChild'", CheckBox.class);
    target.btnReport = Utils.findRequiredViewAsType(source, R.id.btnReport, "field 'btnReport'", Button.class);
    target.btnAttendance = Utils.findRequiredViewAsType(source, R.id.toggleAttendance, "field 'btnAttendance'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    ChildrenAdapter.ChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vChildName = null;
    target.vSpecialNeeds = null;
    target.vChildImage = null;
    target.vStatusImage = null;
    target.imgNoPhoto = null;
    target.chkChild = null;
    target.btnReport = null;
    target.btnAttendance = null;
  }
}
