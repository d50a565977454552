/*
 * Binds the daily report fragment's views from an inflated layout into the fragment's fields, and
 * clears them again. The constructor first lets the parent binding fill the shared report fields,
 * then looks up each view by resource id and assigns it. unbind clears the same fields in the same
 * order and then calls the parent's unbind, so binding and clearing mirror each other. Each
 * binding can be cleared only once; a second unbind throws.
 */
package com.zenmevan.icareteachersc.report.daily;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.customwidgets.HorizontalSwipe;
import com.zenmevan.icareteachersc.report.MainReportFragment_ViewBinding;

public class DailyReportFragment_ViewBinding extends MainReportFragment_ViewBinding {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private DailyReportFragment target;

  public DailyReportFragment_ViewBinding(DailyReportFragment target, View source) {
    // The parent binding runs first so the inherited fields are set before the ones below.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted field name only appears in that error message.
    target.gridLegend = Utils.findRequiredViewAsType(source, R.id.gridLegend, "field 'gridLegend'", GridLayout.class);
    target.btnApprove = Utils.findRequiredViewAsType(source, R.id.btnApprove, "field 'btnApprove'", Button.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btnReset, "field 'btnReset'", Button.class);
    target.tvRemarks = Utils.findRequiredViewAsType(source, R.id.tvRemarks, "field 'tvRemarks'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
    // Field names and ids differ here: rvLists comes from lvListData, and below reportPageChooser
    // from hsReportPageChooser and layoutGeneralInfo from blockGeneralInfo.
    target.rvLists = Utils.findRequiredViewAsType(source, R.id.lvListData, "field 'rvLists'", RecyclerView.class);
    target.reportPageChooser = Utils.findRequiredViewAsType(source, R.id.hsReportPageChooser, "field 'reportPageChooser'", HorizontalSwipe.class);
    target.layoutListData = Utils.findRequiredViewAsType(source, R.id.layoutListData, "field 'layoutListData'", LinearLayout.class);
    target.layoutGeneralInfo = Utils.findRequiredViewAsType(source, R.id.blockGeneralInfo, "field 'layoutGeneralInfo'", LinearLayout.class);
    // tvNum1 to tvNum6 map in order to tvNumberListValue1 to tvNumberListValue6.
    target.tvNum1 = Utils.findRequiredViewAsType(source, R.id.tvNumberListValue1, "field 'tvNum1'", TextView.class);
    target.tvNum2 = Utils.findRequiredViewAsType(source, R.id.tvNumberListValue2, "field 'tvNum2'", TextView.class);
    target.tvNum3 = Utils.findRequiredViewAsType(source, R.id.tvNumberListValue3, "field 'tvNum3'", TextView.class);
    target.tvNum4 = Utils.findRequiredViewAsType(source, R.id.tvNumberListValue4, "field 'tvNum4'", TextView.class);
    target.tvNum5 = Utils.findRequiredViewAsType(source, R.id.tvNumberListValue5, "field 'tvNum5'", TextView.class);
    target.tvNum6 = Utils.findRequiredViewAsType(source, R.id.tvNumberListValue6, "field 'tvNum6'", TextView.class);
    target.notesCard = Utils.findRequiredViewAsType(source, R.id.cardNotes, "field 'notesCard'", CardView.class);
    target.remarksCard = Utils.findRequiredViewAsType(source, R.id.cardRemarks, "field 'remarksCard'", CardView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the fragment reachable while the field is cleared just below.
    DailyReportFragment target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridLegend = null;
    target.btnApprove = null;
    target.btnReset = null;
    target.tvRemarks = null;
    target.tvNotes = null;
    target.rvLists = null;
    target.reportPageChooser = null;
    target.layoutListData = null;
    target.layoutGeneralInfo = null;
    target.tvNum1 = null;
    target.tvNum2 = null;
    target.tvNum3 = null;
    target.tvNum4 = null;
    target.tvNum5 = null;
    target.tvNum6 = null;
    target.notesCard = null;
    target.remarksCard = null;

    // The parent's unbind runs last, the reverse of the constructor order.
    super.unbind();
  }
}
