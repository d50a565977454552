/*
 * Shows one child's evaluation report for a class and lets the teacher grade its items and save
 * them. The class's reports come in through the arguments, and two swipe choosers pick the report
 * and the term. Each change reloads data in a fixed chain: getReportElements fetches the report's
 * elements and legend, then getChildData fetches the selected child's stored values for that
 * report and term, and only then is the elements adapter built or refreshed. Tapping an element
 * opens ReportItemValuePickerFragment, whose pick is written into childValues and flags unsaved
 * changes until a save or reload clears them.
 */
package com.zenmevan.icareteachersc.report.evaluationreport;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.ChildEvaluationReportDataBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.ChildEvaluationReportItemBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportDataBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportElementBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.customwidgets.HorizontalSwipe;
import com.zenmevan.icareteachersc.report.MainReportFragment;
import com.zenmevan.icareteachersc.report.evaluationreport.remarks.EvaluationReportsRemarksActivity;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.ItemValueUtils;
import com.zenmevan.icareteachersc.utils.ReportUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the elements adapter's callback, so a tap on an element comes back here as
 * onReportElementValueRequest.
 */
public class EvaluationReportFragment extends MainReportFragment implements EvaluationReportElementsAdapter.onEvaluationReportItemValueRequest {

    /**
     * Extra keys for the remarks screen; ARG_CLASS_EVALUATION_REPORTS also keys this fragment's
     * own report list argument.
     */
    public static final String ARG_EVAL_REPORT_ID = "ARG_EVAL_REPORT_ID";
    public static final String ARG_CHILD_ID = "ARG_CHILD_ID";
    public static final String ARG_EVAL_REPORT_TERM_ID = "ARG_EVAL_REPORT_TERM_ID";
    public static final String ARG_CLASS_EVALUATION_REPORTS = "ARG_CLASS_EVALUATION_REPORTS";

    @BindView(R.id.termChooser)
    HorizontalSwipe termChooser;
    @BindView(R.id.rvTermReport)
    RecyclerView rvReportElements;
    @BindView(R.id.evaluationReportChooser)
    HorizontalSwipe evaluationReportChooser;

    /**
     * Set in onCreate only when the report list is non-empty; initTerms and the term listener read
     * it without a null check, so onCreateView needs at least one report.
     */
    private EvaluationReportBean currentReport;
    /**
     * Elements and legend of the current report; null until the first elements response, and
     * updateElementsAdapter waits for it.
     */
    private EvaluationReportDataBean reportData;
    /**
     * The child's value per report item, looked up by itemID in openGradePicker; each child data
     * response replaces it.
     */
    private SparseIntArray childValues;
    private EvaluationReportElementsAdapter reportElementsAdapter;
    private ArrayList<EvaluationReportBean> classReports;
    /**
     * True after a pick that has not yet been saved or replaced by a reload; canProceed reads it.
     */
    private boolean dataUpdated = false;
    /**
     * -1 means nothing chosen: no report in the list, or a report without terms.
     */
    private int selectedReportID = -1, selectedReportTermID = -1;
    /**
     * The latest requests; an answer to an earlier one is for a selection left since and is
     * dropped.
     */
    private Call<ArrayList<ChildEvaluationReportItemBean>> childDataCall;
    private Call<EvaluationReportDataBean> reportElementsCall;

    public EvaluationReportFragment() {
    }

    /**
     * The class, child and children-list entries use the keys that MainReportFragment reads in
     * onCreate.
     */
    public static EvaluationReportFragment newInstance(int childID, ArrayList<ChildBean> childrenList, ArrayList<EvaluationReportBean> reportsList, int classID) {
        EvaluationReportFragment fragment = new EvaluationReportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS, classID);
        args.putInt(ARG_CHILD, childID);
        args.putSerializable(ARG_CHILDREN_LIST, childrenList);
        args.putSerializable(ARG_CLASS_EVALUATION_REPORTS, reportsList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast of the serialized list; it is null if the key is absent, which the check
        // below handles.
        classReports = (ArrayList<EvaluationReportBean>) getArguments().getSerializable(ARG_CLASS_EVALUATION_REPORTS);

        // Starts on the first report, e.g. reports [A, B] select A and A's ID, before any view
        // exists.
        if (classReports != null && classReports.size() > 0) {
            currentReport = classReports.get(0);
            selectedReportID = classReports.get(0).evaluationReportID;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_evaluation_report, container, false);
        ButterKnife.bind(this, v);

        // The report listener below indexes classReports by swipe position, so the chooser's items
        // must keep the list's order.
        evaluationReportChooser.initSwipe(ItemValueUtils.getEvaluationReportsItemValue(classReports));
        // Fills the term chooser and sets selectedReportTermID to the first term before any fetch
        // needs it.
        initTerms();

        termChooser.setOnSwipeListener(new HorizontalSwipe.OnSwipeListener() {
            @Override
            public void onValueChange(int itemPos) {
                // The position indexes the current report's termsList; only child values depend on
                // the term, so the elements are not fetched again.
                selectedReportTermID = currentReport.termsList.get(itemPos).termID;
                getChildData();
            }
        });

        evaluationReportChooser.setOnSwipeListener(new HorizontalSwipe.OnSwipeListener() {
            @Override
            public void onValueChange(int itemPos) {
                // The term is reset to the new report's first term before the refetch, so the
                // child data request that follows sends a matching report and term pair.
                currentReport = classReports.get(itemPos);
                selectedReportID = currentReport.evaluationReportID;
                initTerms();
                getReportElements();
            }
        });

        setChildrenAdapter();
        updateChildInfoBlock();

        // Starts the chain; getChildData runs only after the elements arrive.
        getReportElements();
        return v;
    }

    @OnClick(R.id.btnRemarks)
    public void openRemarks() {

        // Hands the remarks screen the same child, report, class reports and provider the grid
        // shows, with the term taken from the chooser's own selection.
        Intent remarksIntent = new Intent(getActivity(), EvaluationReportsRemarksActivity.class);
        remarksIntent.putExtra(ARG_CHILD_ID, selectedChild.childID);
        remarksIntent.putExtra(ARG_EVAL_REPORT_ID, selectedReportID);
        remarksIntent.putExtra(ARG_CHILDREN_LIST, childrenList);
        remarksIntent.putExtra(ConstantValues.ARG_PROVIDER_ID, providerID);
        remarksIntent.putExtra(ARG_EVAL_REPORT_TERM_ID, termChooser.getSelectedID());
        remarksIntent.putExtra(ARG_CLASS_EVALUATION_REPORTS, classReports);

        startActivity(remarksIntent);
    }

    private void getChildData() {

        // The loading state is left only by this call's answer, and a superseded call's answer is
        // ignored, so the newest request decides the state.
        updateState(REPORT_ACTIVITY_STATE.STATE_LOADING);
        HttpUtils webService = retrofit.create(HttpUtils.class);
        // Report and term IDs go as strings, so -1 is sent as is when no report or term is
        // selected.
        Call<ArrayList<ChildEvaluationReportItemBean>> call = childDataCall = webService.getChildEvaluationReportItems(selectedChild.childID, String.valueOf(selectedReportID), String.valueOf(selectedReportTermID), providerID);
        call.enqueue(new Callback<ArrayList<ChildEvaluationReportItemBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ChildEvaluationReportItemBean>> call, Response<ArrayList<ChildEvaluationReportItemBean>> response) {
                if (call != childDataCall) return;
                updateState(REPORT_ACTIVITY_STATE.STATE_IDLE);
                int statusCode = response.code();
                // Only status 200 counts; any other successful code leaves the state idle without
                // new values.
                if (response.isSuccessful() && statusCode == 200) {
                    // Server values replace any picks, so the unsaved flag is cleared with them.
                    dataUpdated = false;
                    childValues = ReportUtils.convertChildData(response.body());
                    updateElementsAdapter();
                } else
                    updateState(REPORT_ACTIVITY_STATE.STATE_ERROR);

                Log.e("Error Report Data", response.message());
            }

            @Override
            public void onFailure(Call<ArrayList<ChildEvaluationReportItemBean>> call, Throwable t) {
                if (call != childDataCall) return;
                updateState(REPORT_ACTIVITY_STATE.STATE_ERROR);
                Log.e("Error Report Data", t.toString());
            }
        });
    }

    private void updateElementsAdapter() {
        // Does nothing before the elements arrive; childValues stays stored for the next refresh.
        if (reportData != null) {
            // The adapter is created once and then refreshed in place, so the RecyclerView keeps
            // one adapter across report, term and child switches.
            if (reportElementsAdapter == null) {
                reportElementsAdapter = new EvaluationReportElementsAdapter(parentActivity, reportData, childValues, this);
                rvReportElements.setAdapter(reportElementsAdapter);
            } else {
                reportElementsAdapter.updateData(reportData, childValues);
            }
        }
    }

    private void getReportElements() {

        updateState(REPORT_ACTIVITY_STATE.STATE_LOADING);
        HttpUtils webService = retrofit.create(HttpUtils.class);
        // Elements depend only on report, provider and class, not on the child or term.
        Call<EvaluationReportDataBean> call = reportElementsCall = webService.getEvaluationReportElements(selectedReportID, providerID, String.valueOf(selectedClass));
        call.enqueue(new Callback<EvaluationReportDataBean>() {
            @Override
            public void onResponse(Call<EvaluationReportDataBean> call, Response<EvaluationReportDataBean> response) {
                if (call != reportElementsCall) return;
                int statusCode = response.code();
                if (response.isSuccessful() && statusCode == 200) {
                    // Child values are fetched only after the elements, so the adapter is built
                    // with both present.
                    reportData = response.body();
                    getChildData();
                } else {
                    updateState(REPORT_ACTIVITY_STATE.STATE_ERROR);
                }
            }

            @Override
            public void onFailure(Call<EvaluationReportDataBean> call, Throwable t) {
                if (call != reportElementsCall) return;
                updateState(REPORT_ACTIVITY_STATE.STATE_ERROR);
            }
        });
    }

    @Override
    public void onReportSave() {

        postChildReport();
    }

    @Override
    public boolean canProceed() {
        // Leaving is allowed when nothing is unsaved, or when the base fragment's
        // neglectedUnsavedData is set.
        return neglectedUnsavedData || !dataUpdated;
    }

    @Override
    public void onChildChange() {
        // Only the child's values change; the loaded report elements stay.
        getChildData();
    }

    @Override
    public void onReportElementValueRequest(EvaluationReportElementBean element) {
        openGradePicker(element);
    }

    private void openGradePicker(EvaluationReportElementBean item) {

        FragmentManager fm = getFragmentManager();
        // A picker still shown under the shared tag is removed first, so each tap leaves one
        // picker on screen.
        Fragment fragmentWithTag = fm.findFragmentByTag(ConstantValues.FRAGMENT_TAG_EVALUATION_REPORT_ITEM_VALUE_PICKER);
        if (fragmentWithTag != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragmentWithTag).commit();
        }

        // -1 is passed when the child has no value for this item yet; the report's legend supplies
        // the choices.
        ReportItemValuePickerFragment pickerFragment = ReportItemValuePickerFragment.newInstance(reportData.legendList, item.itemID, childValues.get(item.itemID, -1));

        pickerFragment.setOnValueChangeFragmentInteractionListener(new ReportItemValuePickerFragment.OnValueChangeFragmentInteractionListener() {
            @Override
            public void onItemValueSet(int itemID, int value) {
                if (childValues != null) {
                    // The pick is stored under its item ID and marks the report unsaved until the
                    // next save or reload.
                    childValues.put(itemID, value);
                    dataUpdated = true;
                }
                reportElementsAdapter.notifyDataSetChanged();
            }
        });

        pickerFragment.setTargetFragment(this, 20);
        pickerFragment.show(fm, ConstantValues.FRAGMENT_TAG_EVALUATION_REPORT_ITEM_VALUE_PICKER);
    }


    private void postChildReport() {

        updateState(REPORT_ACTIVITY_STATE.STATE_LOADING);
        HttpUtils webService = retrofit.create(HttpUtils.class);
        Call<Void> call = webService.postChildEvaluationReport(buildChildReport(), providerID);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Idle is restored whatever the outcome; only a successful response clears the
                // unsaved flag, so after a failed save canProceed still holds the user back.
                updateState(REPORT_ACTIVITY_STATE.STATE_IDLE);
                if (response.isSuccessful()) {
                    dataUpdated = false;
                    Toast.makeText(parentActivity, getResources().getString(R.string.evaluationReportSaveSuccess), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(parentActivity, getResources().getString(R.string.evaluationReportSaveFail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                updateState(REPORT_ACTIVITY_STATE.STATE_IDLE);
                Toast.makeText(parentActivity, getResources().getString(R.string.report_save_failure), Toast.LENGTH_LONG).show();
            }
        });

    }

    private ChildEvaluationReportDataBean buildChildReport() {
        // Carries the selected report and term IDs; the items are read from the adapter, not from
        // childValues.
        ChildEvaluationReportDataBean report = new ChildEvaluationReportDataBean();
        report.academicTermID = selectedReportTermID;
        report.academicReportID = selectedReportID;
        report.childID = Integer.valueOf(selectedChild.childID);
        report.reportItems = reportElementsAdapter.getChildReportItems();
        return report;
    }

    private void updateLoadingState(Boolean isLoading) {
        isLoading.booleanValue();
    }

    private void initTerms() {
        // A report with no terms clears the chooser and sets the term ID to -1, e.g. switching
        // from a report with terms [T1, T2] to one with none.
        if (currentReport.termsList != null && currentReport.termsList.size() > 0) {
            selectedReportTermID = currentReport.termsList.get(0).termID;
            termChooser.initSwipe(ItemValueUtils.getEvaluationTermsItemValue(currentReport.termsList));
        } else {
            selectedReportTermID = -1;
            termChooser.clearElements();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


}
