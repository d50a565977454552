/*
 * Base screen for reporting on one child picked from a class's children list. onCreate reads the
 * list, the chosen position and the class from the fragment arguments, and subclasses call
 * setChildrenAdapter and updateChildInfoBlock once views are bound. Tapping a row in the
 * toggleable list goes through updateChildSelection, which asks the subclass canProceed before
 * switching and otherwise shows a confirm dialog that sets neglectedUnsavedData and retries.
 * Saving is handed to onReportSave, and updateState drives the save, remarks and progress controls
 * from a four-value state that subclasses set.
 */
package com.zenmevan.icareteachersc.report;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.main.MainFragment;
import com.zenmevan.icareteachersc.main.RecyclerItemClickListener;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * A report fragment representing reporting on a specific child with class
 */
public abstract class MainReportFragment extends MainFragment {

    /**
     * the fragment initialization parameters
     */
    protected static final String ARG_CHILDREN_LIST = "ARG_CHILDREN_LIST";
    /**
     * ARG_CHILD holds the int position of the selected child within the list stored under
     * ARG_CHILDREN_LIST, and ARG_CLASS holds the int class id copied into selectedClass.
     */
    protected static final String ARG_CHILD = "ARG_CHILD";
    protected static final String ARG_CLASS = "ARG_CLASS";

    /**
     * Set when the user confirms discarding unsaved edits, so the retry in updateChildSelection
     * skips canProceed; reset to false after each successful switch.
     */
    public boolean neglectedUnsavedData = false;
    public enum REPORT_ACTIVITY_STATE {STATE_APPROVED, STATE_LOADING, STATE_IDLE, STATE_ERROR}
    /**
     * Starts as STATE_IDLE, so a first updateState(STATE_IDLE) returns early without touching any
     * view.
     */
    private REPORT_ACTIVITY_STATE currentState = REPORT_ACTIVITY_STATE.STATE_IDLE;
    @BindView(R.id.imgChild)                ImageView imgChild;
    @BindView(R.id.tvAbsent)                TextView tvAbsent;
    @BindView(R.id.tvPresent)               TextView tvPresent;
    @BindView(R.id.tvChildName)             TextView tvChildName;
    @BindView(R.id.tvSpecialNeeds)          TextView tvSpecialNeeds;
    @BindView(R.id.rvReportChildren)        RecyclerView rvChildrenList;
    @BindView(R.id.layoutChildInfo)         public RelativeLayout rlChildrenHeader;
    @BindView(R.id.pbLoading)               ProgressBar loadingBar;
    @BindView(R.id.btnSave)                 public Button btnSave;
    @BindView(R.id.btnRemarks)              public Button btnRemarks;
    private ReportChildrenAdapter childrenAdapter;
    protected Snackbar errorSnackBar;
    protected ArrayList<ChildBean> childrenList;
    /**
     * Index into childrenList; selectedChild is only set when this is in range, so it stays null
     * for a missing list or an out-of-range index.
     */
    protected int selectedChildPosition;
    protected ChildBean selectedChild;


    @Override
    public void onClassChange() {
        // A class switch closes this report by going back through the host activity.
        parentActivity.onBackPressed();
    }

    @Override
    public void onConnectionChange(boolean connected) {
        // offlineAlert may be absent, hence the null check before changing its visibility.
        if(offlineAlert != null) offlineAlert.setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so the host's report action button is set again whenever this
        // screen returns to the foreground.
        parentActivity.updateActionButton(MainActivity.HOME_ACTION_BUTTONS.ACTION_REPORT,false);
    }

    @OnClick(R.id.btnPopulate)
    public void populateChildren(){
        // Each press of the populate button flips the children list between shown and gone.
        if(rvChildrenList.getVisibility() == View.VISIBLE) rvChildrenList.setVisibility(View.GONE);
        else rvChildrenList.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnSave)
    public void saveData(){
        // The subclass does the actual save; button and spinner state during it are set through
        // updateState.
        onReportSave();
    }

    public abstract void onReportSave();

    protected void updateChildInfoBlock(){
        if(selectedChild != null) {
            tvSpecialNeeds.setText(selectedChild.specialNeeds);
            tvChildName.setText(selectedChild.childName);

            // child present or absent
            if(selectedChild.isPresent) {
                // Only one label is highlighted: green Present for a present child, red Absent
                // otherwise, with the other label grey.
                tvPresent.setTextColor(Color.GREEN);
                tvAbsent.setTextColor(Color.GRAY);
            } else {
                tvPresent.setTextColor(Color.GRAY);
                tvAbsent.setTextColor(Color.RED);
            }

            // child image
            Glide.with(parentActivity).load(selectedChild.childPhoto).apply(GeneralUtils.defaultImageOptions()).into(imgChild);
        } else {
            // With no selected child the whole info header is hidden instead of being filled.
            rlChildrenHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent ARG_CHILD selects the first
            // child.
            selectedChildPosition = getArguments().getInt(ARG_CHILD);
            childrenList = (ArrayList<ChildBean>) getArguments().getSerializable(ARG_CHILDREN_LIST);
            selectedClass = getArguments().getInt(ARG_CLASS);
        }
        // Example: with 3 children, position 3 or -1 leaves selectedChild null instead of
        // throwing.
        if(selectedChildPosition >= 0 && childrenList != null && selectedChildPosition < childrenList.size()) selectedChild = childrenList.get(selectedChildPosition);
    }

    /**
     * set children adapter
     */
    protected void setChildrenAdapter(){
        // The first call creates the adapter with the current selection and attaches the touch
        // listener once; later calls only hand over the list, so the listener is never added
        // twice.
        if(childrenList != null) {
            if (childrenAdapter == null) {
                childrenAdapter = new ReportChildrenAdapter(getActivity(), childrenList, selectedChildPosition);
                rvChildrenList.setAdapter(childrenAdapter);

                // add click listener to update child selection
                rvChildrenList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvChildrenList, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        updateChildSelection(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        updateChildSelection(position);
                    }
                }));

                // scroll to selected child
                rvChildrenList.scrollToPosition(selectedChildPosition);
            } else {
                childrenAdapter.updateData(childrenList);
            }
        }
    }


    /**
     * Hides the list first, then switches only when the user already chose to discard edits or
     * canProceed is true, and only for an in-range position different from the current one.
     * Example: current 2, tapping 2 just closes the list. Selection fields are updated before
     * updateChildInfoBlock and onChildChange, which read them.
     */
    private void updateChildSelection(final int childPosition){
        rvChildrenList.setVisibility(View.GONE);
        // check if we can switch editing between children
        if (neglectedUnsavedData || canProceed()) {
            if (childPosition >= 0 && childPosition < childrenList.size() && childPosition != selectedChildPosition) {
                selectedChildPosition = childPosition;
                selectedChild = childrenList.get(childPosition);
                childrenAdapter.updateSelectedChild(childPosition);
                neglectedUnsavedData = false;
                updateChildInfoBlock();
                onChildChange();
            }
        } else {
            // prompt to confirm child changing
            (new AlertDialog.Builder(parentActivity, R.style.AlertDialogStyle)).setTitle(getString(R.string.stringAttention))
                    .setMessage(getString(R.string.change_child_unsaved_data_prompt))
                    .setNegativeButton(getString(R.string.stringNo), null)
                    .setPositiveButton(getString(R.string.change_child_unsaved_data_prompt_action), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming sets the flag so the repeated call passes the gate; the
                            // No button only dismisses and keeps the current child.
                            neglectedUnsavedData = true;
                            updateChildSelection(childPosition);
                        }
                    }).create().show();
        }
    }

    /**
     * onChildChange runs after the new child is shown; a false result from canProceed triggers the
     * discard prompt.
     */
    public abstract void onChildChange();
    public abstract boolean canProceed();

    /**
     * Repeated states are ignored. APPROVED hides save and remarks, LOADING disables both and
     * shows the spinner, IDLE enables both and shows remarks, while ERROR only hides the spinner
     * and leaves the buttons as they were.
     */
    public void updateState(REPORT_ACTIVITY_STATE newState){
        if(newState == currentState) return;
        currentState = newState;

        switch (newState){
            case STATE_APPROVED:
                btnSave.setEnabled(false);
                btnSave.setVisibility(View.GONE);
                // btnRemarks is an optional view and may be null.
                if(btnRemarks != null) {
                    btnRemarks.setEnabled(false);
                    btnRemarks.setVisibility(View.GONE);
                }
                loadingBar.setVisibility(View.GONE);
                break;
            case STATE_IDLE:
                btnSave.setEnabled(true);
                loadingBar.setVisibility(View.GONE);
                if(btnRemarks != null) {
                    btnRemarks.setEnabled(true);
                    btnRemarks.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_LOADING:
                btnSave.setEnabled(false);
                if(btnRemarks != null) btnRemarks.setEnabled(false);
                loadingBar.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                loadingBar.setVisibility(View.GONE);
                break;
        }
    }
}
