/*
 * Wires the grading fragment's view fields to views in its inflated layout and clears them again.
 * The constructor first lets the base binding fill the fields it owns, then looks up each view by
 * id. findRequiredViewAsType throws if an id is missing or the view has a different type, naming
 * the field in the message. unbind drops the target, nulls the same fields and then calls the base
 * unbind.
 */
package com.zenmevan.icareteachersc.grading;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.customwidgets.HorizontalSwipe;
import com.zenmevan.icareteachersc.main.MainFragment_ViewBinding;

public class ChildrenGradingFragment_ViewBinding extends MainFragment_ViewBinding {
  /**
   * Kept only so unbind can reach the fragment; it is null once unbind has run.
   */
  private ChildrenGradingFragment target;

  @UiThread
  public ChildrenGradingFragment_ViewBinding(ChildrenGradingFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvChildren = Utils.findRequiredViewAsType(source, R.id.rvChildrenGrades, "field 'rvChildren'", RecyclerView.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tvSubjectTitle, "field 'tvSubject'", TextView.class);
    target.tvSelectedQuiz = Utils.findRequiredViewAsType(source, R.id.tvSelectedQuiz, "field 'tvSelectedQuiz'", TextView.class);
    target.tvSelectedSubTerm = Utils.findRequiredViewAsType(source, R.id.tvSelectedSubTerm, "field 'tvSelectedSubTerm'", TextView.class);
    target.termChooser = Utils.findRequiredViewAsType(source, R.id.hsTermChooser, "field 'termChooser'", HorizontalSwipe.class);
    target.btnQuizCalendar = Utils.findRequiredViewAsType(source, R.id.btnQuizCalendar, "field 'btnQuizCalendar'", Button.class);
    target.tvQuizDate = Utils.findRequiredViewAsType(source, R.id.tvQuizDate, "field 'tvQuizDate'", TextView.class);
    target.imgQuizPublished = Utils.findRequiredViewAsType(source, R.id.imgPublished, "field 'imgQuizPublished'", ImageView.class);
    target.layoutQuizDate = Utils.findRequiredViewAsType(source, R.id.layoutQuizDate, "field 'layoutQuizDate'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChildrenGradingFragment target = this.target;
    // Guards against a second unbind: after the first call target is null, so a repeat call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChildren = null;
    target.tvSubject = null;
    target.tvSelectedQuiz = null;
    target.tvSelectedSubTerm = null;
    target.termChooser = null;
    target.btnQuizCalendar = null;
    target.tvQuizDate = null;
    target.imgQuizPublished = null;
    target.layoutQuizDate = null;

    // Runs after this class's fields are nulled, so the base binding clears its own fields last,
    // the reverse of the constructor's order.
    super.unbind();
  }
}
