/*
 * Connects MainReportFragment to its inflated layout: the constructor looks up each view by id
 * into the fragment's fields, after the MainFragment binding runs, and attaches debounced click
 * listeners that call saveData and populateChildren. unbind nulls those fields, removes both
 * listeners and then clears the parent bindings; it can succeed only once per binding.
 */
package com.zenmevan.icareteachersc.report;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.main.MainFragment_ViewBinding;

public class MainReportFragment_ViewBinding extends MainFragment_ViewBinding {
  /**
   * Null after unbind, which also marks the binding as already cleared.
   */
  private MainReportFragment target;

  /**
   * Kept so unbind can remove the click listener from this view.
   */
  private View btnSaveClickView;

  private View btnPopulateClickView;

  public MainReportFragment_ViewBinding(final MainReportFragment target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw if the id is missing or the view has another type.
    target.rlChildrenHeader = Utils.findRequiredViewAsType(source, R.id.layoutChildInfo, "field 'rlChildrenHeader'", RelativeLayout.class);
    View view;
    // btnSave is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'saveData'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveData();
      }
    });
    // Optional lookup: btnRemarks is null when the layout lacks it, which is why
    // MainReportFragment null-checks it.
    target.btnRemarks = Utils.findOptionalViewAsType(source, R.id.btnRemarks, "field 'btnRemarks'", Button.class);
    target.tvAbsent = Utils.findRequiredViewAsType(source, R.id.tvAbsent, "field 'tvAbsent'", TextView.class);
    target.tvPresent = Utils.findRequiredViewAsType(source, R.id.tvPresent, "field 'tvPresent'", TextView.class);
    target.imgChild = Utils.findRequiredViewAsType(source, R.id.imgChild, "field 'imgChild'", ImageView.class);
    target.tvChildName = Utils.findRequiredViewAsType(source, R.id.tvChildName, "field 'tvChildName'", TextView.class);
    target.tvSpecialNeeds = Utils.findRequiredViewAsType(source, R.id.tvSpecialNeeds, "field 'tvSpecialNeeds'", TextView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'loadingBar'", ProgressBar.class);
    target.rvChildrenList = Utils.findRequiredViewAsType(source, R.id.rvReportChildren, "field 'rvChildrenList'", RecyclerView.class);
    // btnPopulate gets no field; only its view is kept for removing the listener.
    view = Utils.findRequiredView(source, R.id.btnPopulate, "method 'populateChildren'");
    btnPopulateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.populateChildren();
      }
    });
  }

  @Override
  public void unbind() {
    MainReportFragment target = this.target;
    // A second unbind fails here instead of touching already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlChildrenHeader = null;
    target.btnSave = null;
    target.btnRemarks = null;
    target.tvAbsent = null;
    target.tvPresent = null;
    target.imgChild = null;
    target.tvChildName = null;
    target.tvSpecialNeeds = null;
    target.loadingBar = null;
    target.rvChildrenList = null;

    btnSaveClickView.setOnClickListener(null);
    btnSaveClickView = null;
    btnPopulateClickView.setOnClickListener(null);
    btnPopulateClickView = null;

    // Parent bindings are cleared after this class's own.
    super.unbind();
  }
}
