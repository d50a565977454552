/*
 * Connects EvaluationReportFragment's three bound views and its remarks button to a layout on top
 * of the parent fragment's bindings, and undoes all of it in unbind.
 */
package com.zenmevan.icareteachersc.report.evaluationreport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.customwidgets.HorizontalSwipe;
import com.zenmevan.icareteachersc.report.MainReportFragment_ViewBinding;

public class EvaluationReportFragment_ViewBinding extends MainReportFragment_ViewBinding {
  private EvaluationReportFragment target;

  private View btnRemarksClickView;

  public EvaluationReportFragment_ViewBinding(final EvaluationReportFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the ID is missing or the view has another type, naming the field in
    // the message.
    target.termChooser = Utils.findRequiredViewAsType(source, R.id.termChooser, "field 'termChooser'", HorizontalSwipe.class);
    target.rvReportElements = Utils.findRequiredViewAsType(source, R.id.rvTermReport, "field 'rvReportElements'", RecyclerView.class);
    target.evaluationReportChooser = Utils.findRequiredViewAsType(source, R.id.evaluationReportChooser, "field 'evaluationReportChooser'", HorizontalSwipe.class);
    view = Utils.findRequiredView(source, R.id.btnRemarks, "method 'openRemarks'");
    btnRemarksClickView = view;
    // The debouncing listener ignores further taps that arrive before the first is handled, so one
    // burst opens the remarks screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRemarks();
      }
    });
  }

  @Override
  public void unbind() {
    EvaluationReportFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termChooser = null;
    target.rvReportElements = null;
    target.evaluationReportChooser = null;

    btnRemarksClickView.setOnClickListener(null);
    btnRemarksClickView = null;

    // The parent's bindings are cleared after this class's own.
    super.unbind();
  }
}
