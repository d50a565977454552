/*
 * Connects the fragment's view fields to the inflated layout. The constructor finds each view by
 * its id inside source, checks its type and assigns it to the matching field on target, and unbind
 * clears those fields again. Every lookup is required, so a layout missing one of these ids fails
 * during binding rather than leaving a null field.
 */
package com.zenmevan.icareteachersc.grading.quiz;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareteachersc.R;

public class QuizAdditionFragment_ViewBinding implements Unbinder
{
    /**
     * Kept only until unbind; null afterwards marks the bindings as cleared.
     */
    private QuizAdditionFragment target;

    public QuizAdditionFragment_ViewBinding(QuizAdditionFragment target, View source)
    {
        this.target = target;

        // The quoted field names appear in the error raised when an id is missing or its view has
        // another type.
        target.btnCalculate = Utils.findRequiredViewAsType(source, R.id.btnCalculate, "field 'btnCalculate'", AppCompatButton.class);
        target.tvDuplicate = Utils.findRequiredViewAsType(source, R.id.tvDuplicateText, "field 'tvDuplicate'", TextView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", AppCompatButton.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancelQuizForm, "field 'btnCancel'", AppCompatButton.class);
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbUpdate, "field 'pbProgress'", ProgressBar.class);
        target.rvQuizzes = Utils.findRequiredViewAsType(source, R.id.rvQuizzesPercentage, "field 'rvQuizzes'", RecyclerView.class);
        target.tvTotalPercentage = Utils.findRequiredViewAsType(source, R.id.tvTotalPercentage, "field 'tvTotalPercentage'", TextView.class);
        target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rlQuizInfo, "field 'rlInfo'", RelativeLayout.class);
        target.rlPercentages = Utils.findRequiredViewAsType(source, R.id.rlPercentages, "field 'rlPercentages'", RelativeLayout.class);
        target.etQuizTitle = Utils.findRequiredViewAsType(source, R.id.etQuizTitle, "field 'etQuizTitle'", EditText.class);
        target.etQuizGrade = Utils.findRequiredViewAsType(source, R.id.etQuizMaxGrade, "field 'etQuizGrade'", EditText.class);
        target.etQuizPercentage = Utils.findRequiredViewAsType(source, R.id.etQuizPercentage, "field 'etQuizPercentage'", EditText.class);
        target.etQuizDate = Utils.findRequiredViewAsType(source, R.id.etQuizDate, "field 'etQuizDate'", EditText.class);
    }

    @Override
    public void unbind()
    {
        QuizAdditionFragment target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference lets the old view hierarchy be released while the fragment
        // itself lives on.
        target.btnCalculate = null;
        target.tvDuplicate = null;
        target.btnSave = null;
        target.btnCancel = null;
        target.pbProgress = null;
        target.rvQuizzes = null;
        target.tvTotalPercentage = null;
        target.rlInfo = null;
        target.rlPercentages = null;
        target.etQuizTitle = null;
        target.etQuizGrade = null;
        target.etQuizPercentage = null;
        target.etQuizDate = null;
    }
}
