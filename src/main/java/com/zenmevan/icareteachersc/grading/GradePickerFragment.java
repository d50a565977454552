package com.zenmevan.icareteachersc.grading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.grading.ChildQuizGradeBean;
import com.zenmevan.icareteachersc.customwidgets.NumberPad;
import com.zenmevan.icareteachersc.utils.GeneralUtils;

/**
 * Dialog that edits one child's quiz grade on a number pad, from 0 up to the quiz's max grade.
 * Done writes the grade into the child's bean, tells the listener and closes the dialog.
 */
public class GradePickerFragment extends DialogFragment {

    private static final String ARG_CHILD = "ARG_CHILD";
    private static final String ARG_MAX_GRADE = "ARG_MAX_GRADE";
    private static final String ARG_PASS_GRADE = "ARG_PASS_GRADE";

    private ChildQuizGradeBean child;
    private int maxGrade, passGrade;
    private OnGradeChooserFragmentInteractionListener mListener;

    public GradePickerFragment() {
        // Required empty public constructor
    }

    /**
     * The bean stays the caller's object while the fragment is not recreated, so the grade set
     * here shows in the caller's list.
     */
    public static GradePickerFragment newInstance(ChildQuizGradeBean child, int maxGrade, int passGrade) {
        GradePickerFragment fragment = new GradePickerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHILD, child);
        args.putInt(ARG_MAX_GRADE, maxGrade);
        args.putInt(ARG_PASS_GRADE, passGrade);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            child = (ChildQuizGradeBean) getArguments().getSerializable(ARG_CHILD);
            maxGrade = getArguments().getInt(ARG_MAX_GRADE);
            passGrade = getArguments().getInt(ARG_PASS_GRADE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GeneralUtils.setDialogDimensions(getDialog(), R.drawable.background_rounded_corners);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grade_picker, container, false);

        TextView tvChildName = view.findViewById(R.id.tvGradePickerChildName);
        tvChildName.setText(child.childName);
        TextView tvLimits = view.findViewById(R.id.tvGradePickerLimits);
        tvLimits.setText(getString(R.string.grade_picker_limits, passGrade, maxGrade));

        NumberPad numberPad = view.findViewById(R.id.numberPadGrade);
        numberPad.setMaxVal(maxGrade);
        // Keys that would go above the max grade are ignored.
        numberPad.doDenyInvalidInput(true);
        numberPad.setValue(child.quizGrade);
        numberPad.setActionListener(endResult -> {
            child.quizGrade = endResult;
            if (mListener != null)
                mListener.onChildGradeSet(child);
            dismiss();
        });

        return view;
    }

    /**
     * The listener is kept only in memory, so a recreated dialog has none.
     */
    public void setOnGradeChooseFragmentInteractionListener(OnGradeChooserFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnGradeChooserFragmentInteractionListener {
        void onChildGradeSet(ChildQuizGradeBean child);
    }
}
