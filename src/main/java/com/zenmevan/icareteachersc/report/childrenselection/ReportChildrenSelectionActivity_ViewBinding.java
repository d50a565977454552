/*
 * Connects each bound view field of ReportChildrenSelectionActivity to its view by ID and clears
 * the fields again. The one-argument constructor searches the window's decor view, while the other
 * searches any root view it is given. findRequiredViewAsType fails when a view is missing or has
 * another type, and its message names the field. unbind nulls every field and throws if it is
 * called a second time.
 */
package com.zenmevan.icareteachersc.report.childrenselection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class ReportChildrenSelectionActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, so a null value means the bindings have already been released.
   */
  private ReportChildrenSelectionActivity target;

  public ReportChildrenSelectionActivity_ViewBinding(ReportChildrenSelectionActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ReportChildrenSelectionActivity_ViewBinding(ReportChildrenSelectionActivity target,
      View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.childrenRefreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rvChildren = Utils.findRequiredViewAsType(source, R.id.rvChildren, "field 'rvChildren'", RecyclerView.class);
    target.chkAll = Utils.findRequiredViewAsType(source, R.id.chkChildrenAll, "field 'chkAll'", CheckBox.class);
    target.tvSelectionCount = Utils.findRequiredViewAsType(source, R.id.tvSelectionCount, "field 'tvSelectionCount'", TextView.class);
    target.btnProceed = Utils.findRequiredViewAsType(source, R.id.btnProceed, "field 'btnProceed'", ImageButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'loadingProgressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    ReportChildrenSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvChildren = null;
    target.chkAll = null;
    target.tvSelectionCount = null;
    target.btnProceed = null;
    target.toolbar = null;
    target.loadingProgressBar = null;
  }
}
