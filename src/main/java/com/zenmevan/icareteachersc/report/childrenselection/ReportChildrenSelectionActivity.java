/*
 * Lets the user pick which children of a class a report covers, then sends the report for them.
 * onCreate reads the report, provider, class and approve status from the launching intent, sets up
 * an empty adapter and loads the class's report statuses from the server; swipe-to-refresh reloads
 * them. The adapter keeps the selection and sends its count back through onSelectionChange.
 * Proceed posts the report with the selected child IDs, asking for confirmation first when approve
 * status is 1, and a successful post returns to MainActivity.
 */
package com.zenmevan.icareteachersc.report.childrenselection;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.report.ChildReportBean;
import com.zenmevan.icareteachersc.beans.report.ChildReportStatusBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.report.daily.DailyReportFragment;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.ProviderUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ReportChildrenSelectionActivity extends AppCompatActivity implements View.OnClickListener, ChildrenSelectionListener {

    /**
     * ButterKnife.bind in onCreate assigns these view fields, so none of them may be used before
     * that call.
     */
    @BindView(R.id.childrenRefreshLayout)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rvChildren)
    RecyclerView rvChildren;
    @BindView(R.id.chkChildrenAll)
    CheckBox chkAll;
    @BindView(R.id.tvSelectionCount)
    TextView tvSelectionCount;
    @BindView(R.id.btnProceed)
    ImageButton btnProceed;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.loadingProgressBar)
    ContentLoadingProgressBar loadingProgressBar;

    /**
     * Sent to the server as a string and used when notifying parents. It defaults to 0 if the
     * intent does not carry it.
     */
    private int classID;
    private String providerID;
    /**
     * Holds the last list received from the server. The adapter keeps its own reference for
     * display and selection.
     */
    private ArrayList<ChildReportStatusBean> childrenList;
    private ReportChildrenSelectionAdapter selectionAdapter;
    /**
     * A value of 1 means the report is approved as well as saved, which adds the confirmation
     * dialog and the parent notification. Any other value, including the default 0, only saves.
     */
    private int approveStatus;
    private ChildReportBean reportBean;

    /**
     * Built once in onCreate and reused for every request and for ProviderUtils.notifyParents.
     */
    private Retrofit retrofit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_children_selection);

        // Must run before any bound field is touched, and btnProceed is used on the very next
        // line.
        ButterKnife.bind(this);

        btnProceed.setOnClickListener(this);

        retrofit = RetrofitUtils.getRetrofit(this);

        approveStatus = getIntent().getIntExtra(DailyReportFragment.ARG_APPROVE_STATUS, 0);
        reportBean = (ChildReportBean) getIntent().getSerializableExtra(ConstantValues.ARG_REPORT_OBJECT);
        providerID = getIntent().getStringExtra(ConstantValues.ARG_PROVIDER_ID);
        classID = getIntent().getIntExtra(ConstantValues.ARG_SELECTED_CLASS, 0);

        // Initialize adapter with empty list
        selectionAdapter = new ReportChildrenSelectionAdapter(this, new ArrayList<ChildReportStatusBean>(), this);
        // Starts with an empty list so the screen is usable while the first request is still
        // running.
        rvChildren.setAdapter(selectionAdapter);

        // The first load shows the progress bar. Refreshes pass false because the swipe layout
        // shows its own spinner.
        getChildrenData(true);

        // Checking selects every child whose report is not yet approved, and unchecking clears the
        // whole selection.
        chkAll.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            selectionAdapter.updateCheck(isChecked);
        });

        refreshLayout.setOnRefreshListener(() -> {
            getChildrenData(false);

        });

        // Setup Toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_report);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnProceed:
                // Nothing is sent when no child is selected; a toast asks the user to select one
                // instead.
                if (selectionAdapter.anyChildrenSelected()) {

                    if (approveStatus == 1) {
                        /* Show confirmation dialog if report is approved */
                        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                                .setTitle(getString(R.string.stringAttention))
                                .setMessage(getString(R.string.report_approval_confirmation_request))
                                .setNegativeButton(getString(R.string.stringNo), null)
                                .setPositiveButton(getString(R.string.actionButtonApprove), (dialogInterface, i) -> {
                                    // The report is posted only from the positive button. The
                                    // negative button just closes the dialog.
                                    postReportBatch();
                                })
                                .create().show();
                    } else {
                        postReportBatch();
                    }
                } else {
                    Toast.makeText(this, R.string.childrenSelectionMissing, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void getChildrenData(boolean showProgressBar) {

        if (showProgressBar) {
            showLoading();
        }

        // The call is asynchronous, and both callbacks hide the loading indicators so that no
        // spinner stays on after a response or a failure.
        retrofit.create(HttpUtils.class).getClassReportStatuses(String.valueOf(classID), providerID).enqueue(new Callback<ArrayList<ChildReportStatusBean>>() {
            @Override
            public void onResponse(Call<ArrayList<ChildReportStatusBean>> call, Response<ArrayList<ChildReportStatusBean>> response) {
                dismissLoading();

                int responseCode = response.code();
                // Only a 200 response replaces the list. Any other code leaves the current list
                // and selection as they were.
                if (responseCode == 200) {
                    ArrayList<ChildReportStatusBean> statusBeanList = response.body();
                    childrenList = statusBeanList;
                    // If the box was checked, unchecking it fires updateCheck(false), which clears
                    // the selection and its count. updateData then starts from an empty selection
                    // in either case.
                    chkAll.setChecked(false);
                    selectionAdapter.updateData(statusBeanList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChildReportStatusBean>> call, Throwable t) {
                dismissLoading();
            }
        });
    }

    private void postReportBatch() {
        showLoading();

        // Built once as a comma-separated string such as "12,15,20" and reused for both the post
        // and the parent notification, so both see the same children.
        String selectedChildrenList = selectionAdapter.getSelectedChildrenList();

        retrofit.create(HttpUtils.class).postChildrenReport(reportBean, providerID, selectedChildrenList, approveStatus).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                dismissLoading();

                int code = response.code();
                if (response.isSuccessful()) {
                    // For an approval, code 201 counts as approved and sends alerts to the
                    // selected children's parents. Any other successful code means the report was
                    // saved without approval.
                    if (approveStatus == 1) {
                        // Successfully sent report for approval
                        if (code == 201) {
                            // Notify parents and show Approved toast
                            ProviderUtils.notifyParents(retrofit, String.valueOf(classID),
                                    selectedChildrenList, ConstantValues.ALERT_TYPE_REPORT);

                            Toast.makeText(ReportChildrenSelectionActivity.this,
                                    R.string.report_approval_success,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ReportChildrenSelectionActivity.this,
                                    R.string.report_saved_not_approved,
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(ReportChildrenSelectionActivity.this,
                                R.string.report_save_success,
                                Toast.LENGTH_LONG).show();
                    }

                    // The screen is left only after a successful response. On any failure the user
                    // stays here and can try again.
                    moveToMain();

                } else {
                    // Code 409 gets its own message saying the report was approved before. Every
                    // other error code gets the generic failure message.
                    if (code == 409) {
                        Toast.makeText(ReportChildrenSelectionActivity.this,
                                getResources().getString(R.string.report_previously_approved),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ReportChildrenSelectionActivity.this,
                                getResources().getString(R.string.report_save_failure),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                dismissLoading();
                // Network errors and exceptions show the same failure message as an unsuccessful
                // response.
                Toast.makeText(ReportChildrenSelectionActivity.this,
                        getResources().getString(R.string.report_save_failure),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void moveToMain() {
        Intent main = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and drops the activities above
        // it, and finish removes this one in any case.
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }

    private void showLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the progress bar and the swipe spinner, because the caller does not track which
     * of them the request started.
     */
    public void dismissLoading() {
        loadingProgressBar.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSelectionChange(int selected) {
        // The adapter's constructor also calls this, so the counter starts at 0. That call happens
        // in onCreate after binding, so tvSelectionCount already exists.
        tvSelectionCount.setText(String.format(Locale.ENGLISH, "%d", selected));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like Back and returns to the previous screen rather than
        // starting a new one.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
