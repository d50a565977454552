/*
 * Dialog that lists a report's legend as radio buttons and reports the chosen legend ID for one
 * item. The legend, item ID and current value come in through the arguments, and each button's
 * view ID is its legend ID, so the checked ID is the value handed to the listener. The dialog
 * closes on the first pick.
 */
package com.zenmevan.icareteachersc.report.evaluationreport;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportLegendItemBean;
import com.zenmevan.icareteachersc.utils.ReportUtils;

import java.util.ArrayList;

public class ReportItemValuePickerFragment extends DialogFragment {

    private static final String ARG_LEGEND_LIST = "ARG_LEGEND_LIST";
    private static final String ARG_ITEM_ID = "ARG_ITEM_ID";
    private static final String ARG_ITEM_VALUE = "ARG_ITEM_VALUE";
    private ArrayList<EvaluationReportLegendItemBean> legend;
    /**
     * itemValue is -1 when the item has no value yet, as EvaluationReportFragment passes it.
     */
    private int itemID, itemValue;
    private RadioGroup rbValues;
    private OnValueChangeFragmentInteractionListener mListener;

    public ReportItemValuePickerFragment() {
        // Required empty public constructor
    }

    public static ReportItemValuePickerFragment newInstance(ArrayList<EvaluationReportLegendItemBean> legend, int itemID, int itemValue) {
        ReportItemValuePickerFragment fragment = new ReportItemValuePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM_ID, itemID);
        args.putInt(ARG_ITEM_VALUE, itemValue);
        args.putSerializable(ARG_LEGEND_LIST, legend);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            legend = (ArrayList<EvaluationReportLegendItemBean>) getArguments().getSerializable(ARG_LEGEND_LIST);
            itemID = getArguments().getInt(ARG_ITEM_ID);
            itemValue = getArguments().getInt(ARG_ITEM_VALUE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog().getWindow() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Sizes the dialog to a square 50 px narrower than the screen, e.g. a 1080 px wide
            // display gives 1030 by 1030.
            int width = displaymetrics.widthPixels - 50;
            int height = width;
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getDialog().getWindow() != null) {
            // Requested before the content is set, as Window requires, to drop the dialog's title
            // bar.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialogue_evaluation_report_value_picker, container, false);
        rbValues = view.findViewById(R.id.rbReportLegendValues);
        buildLegendRadioGroup();
        // The listener is attached after the buttons are added, so preselecting the current value
        // does not count as a pick and close the dialog; an empty legend gets no listener.
        if (rbValues.getChildCount() > 0)
            rbValues.setOnCheckedChangeListener(itemChooserListener);
        return view;
    }

    public void setOnValueChangeFragmentInteractionListener(OnValueChangeFragmentInteractionListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the dialog holds no callback into the fragment that opened it.
        mListener = null;
    }

    interface OnValueChangeFragmentInteractionListener {
        void onItemValueSet(int itemID, int value);
    }

    private void buildLegendRadioGroup() {
        for (EvaluationReportLegendItemBean item : legend) {
            RadioButton radioButton = new RadioButton(getContext());
            // The legend ID doubles as the view ID, which is how the listener recovers the value,
            // so legend IDs must be distinct within one legend.
            radioButton.setId(item.reportLegendID);
            // Checks the button for the current value; a value that no legend ID matches checks
            // none.
            radioButton.setChecked(item.reportLegendID == itemValue);
            radioButton.setText(ReportUtils.getLegendTextFormat(item));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels.
            layoutParams.setMargins(0, 10, 0, 10);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.background_radio_button));
            rbValues.addView(radioButton);
        }
    }

    RadioGroup.OnCheckedChangeListener itemChooserListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the group's checked ID, which here equals checkedId.
            itemValue = rbValues.getCheckedRadioButtonId();
            // A dialog the system recreated has no listener: the choice only closes it.
            if (mListener != null) mListener.onItemValueSet(itemID, itemValue);
            // Each pick closes the dialog, so one opening sets at most one value; tapping the
            // already checked button fires nothing and leaves the dialog open.
            dismiss();
        }
    };
}
