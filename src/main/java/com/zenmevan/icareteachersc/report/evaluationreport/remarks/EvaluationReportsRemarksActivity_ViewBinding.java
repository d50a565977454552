/*
 * Connects the remarks activity's view fields to the views in its layout. The constructor looks up
 * each view by its ID in a source view and assigns it to the matching field. Each lookup is
 * required, so a missing view or a view of the wrong type fails with a message naming the field.
 * unbind nulls every field once, and calling it again throws.
 */
package com.zenmevan.icareteachersc.report.evaluationreport.remarks;

import android.view.View;
import android.widget.Button;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.customwidgets.HorizontalSwipe;

public class EvaluationReportsRemarksActivity_ViewBinding implements Unbinder {
  private EvaluationReportsRemarksActivity target;

  public EvaluationReportsRemarksActivity_ViewBinding(EvaluationReportsRemarksActivity target) {
    // With no source view given, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EvaluationReportsRemarksActivity_ViewBinding(EvaluationReportsRemarksActivity target,
      View source) {
    this.target = target;

    target.rvReportRemarks = Utils.findRequiredViewAsType(source, R.id.rvReportRemarks, "field 'rvReportRemarks'", RecyclerView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btnReset, "field 'btnReset'", Button.class);
    // The termChooser field is looked up under the reportTermChooser ID, not under an ID with its
    // own name.
    target.termChooser = Utils.findRequiredViewAsType(source, R.id.reportTermChooser, "field 'termChooser'", HorizontalSwipe.class);
    target.childChooser = Utils.findRequiredViewAsType(source, R.id.childChooser, "field 'childChooser'", HorizontalSwipe.class);
    target.reportChooser = Utils.findRequiredViewAsType(source, R.id.reportChooser, "field 'reportChooser'", HorizontalSwipe.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'loadingProgressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    EvaluationReportsRemarksActivity target = this.target;
    // A second unbind fails here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvReportRemarks = null;
    target.btnSave = null;
    target.btnReset = null;
    target.termChooser = null;
    target.childChooser = null;
    target.reportChooser = null;
    target.loadingProgressBar = null;
  }
}
