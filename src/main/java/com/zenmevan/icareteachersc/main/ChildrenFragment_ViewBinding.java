/*
 * Assigns ChildrenFragment's list and empty-view fields from the inflated layout after the parent
 * binding has done its own fields, and on unbind nulls them before the parent releases its own.
 */
package com.zenmevan.icareteachersc.main;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.customwidgets.CustomRecyclerView;

public class ChildrenFragment_ViewBinding extends MainFragment_ViewBinding {
  private ChildrenFragment target;

  public ChildrenFragment_ViewBinding(ChildrenFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvChildren = Utils.findRequiredViewAsType(source, R.id.rvChildren, "field 'rvChildren'", CustomRecyclerView.class);
    target.childrenEmptyView = Utils.findRequiredViewAsType(source, R.id.childrenEmptyView, "field 'childrenEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChildrenFragment target = this.target;
    // A second unbind fails at once instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChildren = null;
    target.childrenEmptyView = null;

    super.unbind();
  }
}
