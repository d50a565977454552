/*
 * Edits and saves the remarks for one child, evaluation report and term, chosen with three
 * horizontal swipe choosers. The starting child, report and term IDs come from the intent, along
 * with the provider ID, the children and the class reports. Changing the child or the term loads
 * that combination's remarks from the server into the adapter. Changing the report first clears
 * the remarks and rebuilds the term chooser from that report's terms. Save posts the chosen IDs
 * with the adapter's list, and Reset blanks the text of every loaded remark.
 */
package com.zenmevan.icareteachersc.report.evaluationreport.remarks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.remarks.EvaluationReportRemark;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.remarks.EvaluationReportRemarkPostData;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.customwidgets.HorizontalSwipe;
import com.zenmevan.icareteachersc.report.evaluationreport.EvaluationReportFragment;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.ItemValueUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EvaluationReportsRemarksActivity extends Activity {

    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.rvReportRemarks)
    RecyclerView rvReportRemarks;
    @BindView(R.id.btnReset)
    Button btnReset;
    @BindView(R.id.reportTermChooser)
    HorizontalSwipe termChooser;
    @BindView(R.id.childChooser)
    HorizontalSwipe childChooser;
    @BindView(R.id.reportChooser)
    HorizontalSwipe reportChooser;
    @BindView(R.id.pbLoading)
    ContentLoadingProgressBar loadingProgressBar;

    /**
     * Sent with both the load request and the save request.
     */
    private String providerID;
    private EvaluationReportBean currentReport;
    private ArrayList<EvaluationReportBean> classReports;
    /**
     * The same list object the adapter holds after a successful load. It is null before any load
     * and again after a report change, which resetData checks.
     */
    private ArrayList<EvaluationReportRemark> remarksList;
    private ArrayList<ChildBean> childrenList;

    private Retrofit retrofit;

    private EvaluationRemarksAdapter remarksAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_report_remarks);
        ButterKnife.bind(this);

        int evaluationReportID;
        int reportTermID;
        String childId;

        Intent callingIntent = getIntent();
        // Missing ID extras default to -1, the value buildRemarksData treats as nothing selected.
        childId = callingIntent.getStringExtra(EvaluationReportFragment.ARG_CHILD_ID);
        evaluationReportID = callingIntent.getIntExtra(EvaluationReportFragment.ARG_EVAL_REPORT_ID, -1);
        reportTermID = callingIntent.getIntExtra(EvaluationReportFragment.ARG_EVAL_REPORT_TERM_ID, -1);

        providerID = callingIntent.getStringExtra(ConstantValues.ARG_PROVIDER_ID);
        // Unchecked casts; these extras must hold serialized ArrayLists of these element types.
        childrenList = (ArrayList<ChildBean>) callingIntent.getSerializableExtra("ARG_CHILDREN_LIST");
        classReports = (ArrayList<EvaluationReportBean>) callingIntent.getSerializableExtra(EvaluationReportFragment.ARG_CLASS_EVALUATION_REPORTS);

        retrofit = RetrofitUtils.getRetrofit(this);

        setupView(childId, evaluationReportID, reportTermID);
    }

    void setupView(String childId, int evaluationReportID, int reportTermID) {

        // Starts empty, so no rows show until getReportElements fills the adapter.
        remarksAdapter = new EvaluationRemarksAdapter(this, new ArrayList<EvaluationReportRemark>());
        rvReportRemarks.setAdapter(remarksAdapter);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postChildReport();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetData();
            }
        });

        childChooser.initSwipe(ItemValueUtils.getChildrenData(childrenList));
        // childId must be a decimal integer string; Integer.valueOf throws NumberFormatException
        // otherwise, null included.
        childChooser.setSelectedID(Integer.valueOf(childId));
        childChooser.setOnSwipeListener(new HorizontalSwipe.OnSwipeListener() {
            @Override
            public void onValueChange(int value) {
                // The swiped value is not used; getReportElements reads the current selection of
                // all three choosers itself.
                getReportElements();
            }
        });

        reportChooser.initSwipe(ItemValueUtils.getEvaluationReportsItemValue(classReports));
        reportChooser.setOnSwipeListener(new HorizontalSwipe.OnSwipeListener() {
            @Override
            public void onValueChange(int value) {
                // The swiped value is used as an index into classReports, so the chooser's items
                // must keep that list's order.
                currentReport = classReports.get(value);
                initTerms();
            }
        });
        // The listener is attached before this selection, so any change event the selection raises
        // already reaches initTerms before the term chooser is set up below.
        reportChooser.setSelectedID(evaluationReportID);


        termChooser.setOnSwipeListener(new HorizontalSwipe.OnSwipeListener() {
            @Override
            public void onValueChange(int value) {
                getReportElements();
            }
        });
        // The term is selected last, after the report choice that decides which terms the chooser
        // holds.
        termChooser.setSelectedID(reportTermID);
    }

    private void initTerms(){
        // Clears the previous report's remarks so they are neither shown, posted nor brought back
        // by Reset under the newly chosen report.
        remarksList = null;
        remarksAdapter.updateData(new ArrayList<EvaluationReportRemark>());
        // A report whose terms list is null or empty leaves the term chooser with no elements.
        if (currentReport.termsList != null && currentReport.termsList.size()>0){
            termChooser.initSwipe(ItemValueUtils.getEvaluationTermsItemValue(currentReport.termsList));
        } else {
            termChooser.clearElements();
        }
    }

    private void getReportElements() {
        // Both callbacks hide the progress bar again, on an error as well as on success.
        setIsLoading(true);
        String reportId = String.valueOf(reportChooser.getSelectedID());
        String termId = String.valueOf(termChooser.getSelectedID());
        String childId = String.valueOf(childChooser.getSelectedID());
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ArrayList<EvaluationReportRemark>> remarksCall = httpUtils.getChildEvaluationReportRemarks(childId, reportId, termId, providerID);
        remarksCall.enqueue(new Callback<ArrayList<EvaluationReportRemark>>() {
            @Override
            public void onResponse(Call<ArrayList<EvaluationReportRemark>> call, Response<ArrayList<EvaluationReportRemark>> response) {
                setIsLoading(false);
                int responseCode = response.code();
                // Only exactly 200 counts as a load; any other code, including other 2xx codes,
                // shows the retrieve error and keeps the rows already shown.
                if (response.isSuccessful() && responseCode == 200) {
                    // The same list goes to the adapter, so text typed into the rows lands in
                    // remarksList for Reset and Save.
                    remarksList = response.body();
                    remarksAdapter.updateData(remarksList);
                } else {
                    Toast.makeText(EvaluationReportsRemarksActivity.this, getString(R.string.data_retrieve_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EvaluationReportRemark>> call, Throwable t) {
                setIsLoading(false);
                Toast.makeText(EvaluationReportsRemarksActivity.this, getString(R.string.data_retrieve_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resetData(){
        if(remarksList !=null){
            // Blanks the loaded objects in place, then rebinds so the fields show empty text; with
            // nothing loaded it does nothing.
            for(EvaluationReportRemark reportRemark: remarksList){
                reportRemark.remarkText = "";
            }
            remarksAdapter.updateData(remarksList);
        }
    }

    private void postChildReport() {
        EvaluationReportRemarkPostData postData = buildRemarksData();
        // A missing child, report or term stops the save before any request is sent.
        if (postData == null) {
            Toast.makeText(EvaluationReportsRemarksActivity.this, getResources().getString(R.string.invalid_input), Toast.LENGTH_SHORT).show();
            return;
        }
        setIsLoading(true);
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<Void> remarksCall = httpUtils.postChildEvaluationReportRemarks(postData, providerID);
        remarksCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                setIsLoading(false);
                // A save counts as successful on any 2xx code, unlike the load, which needs
                // exactly 200.
                if (response.isSuccessful()) {
                    Toast.makeText(EvaluationReportsRemarksActivity.this, getString(R.string.evaluationReportSaveSuccess), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EvaluationReportsRemarksActivity.this, getString(R.string.evaluationReportSaveFail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                setIsLoading(false);
                Toast.makeText(EvaluationReportsRemarksActivity.this, getResources().getString(R.string.evaluationReportSaveFail), Toast.LENGTH_LONG).show();
            }
        });
    }

    private EvaluationReportRemarkPostData buildRemarksData(){

        int selectedChildId, selectedReportTermId, selectedReportId;

        selectedChildId = childChooser.getSelectedID();
        selectedReportTermId = termChooser.getSelectedID();
        selectedReportId = reportChooser.getSelectedID();
        // -1 is the intent default for a missing ID, and here it marks any chooser without a
        // selection.
        if (selectedChildId == -1|| selectedReportTermId == -1|| selectedReportId == -1) {
            return null;
        }

        EvaluationReportRemarkPostData postData = new EvaluationReportRemarkPostData();
        postData.childID = String.valueOf(selectedChildId);
        postData.evaluationReportID = selectedReportId;
        postData.evaluationReportTermID = selectedReportTermId;

        if(remarksAdapter != null) {
            // Sends the adapter's list object itself, carrying whatever text the row watchers
            // wrote. After a report change and before the next load, this is an empty list.
            postData.remarksList = remarksAdapter.getListData();
        }

        return postData;
    }

    private void setIsLoading(Boolean isLoading) {
        // GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
        loadingProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

    }

}
