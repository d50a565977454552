/*
 * Base screen for reporting on one child picked from a class's children list. onCreate reads the
 * list, the chosen position and the class from the fragment arguments and picks the child at that
 * position; subclasses call setChildrenAdapter and updateChildInfoBlock once views are bound.
 * Tapping a row in the toggleable list goes through updateChildSelection, which switches only when
 * the subclass canProceed returns true and otherwise asks the user to confirm before repeating the
 * selection. Saving shows a short toast and hands the work to onReportSave.
 */
package com.zenmevan.icareteachersc.report;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;

/**
 * A report fragment representing reporting on a specific child with class
 */
public abstract class ReportFragment extends MainFragment {

    /**
     * the fragment initialization parameters
     */
    public static final String ARG_CHILDREN_LIST = "ARG_CHILDREN_LIST";
    /**
     * ARG_CHILD holds the int position within the list under ARG_CHILDREN_LIST, and ARG_CLASS the
     * int class id copied into selectedClass.
     */
    protected static final String ARG_CHILD = "ARG_CHILD";
    protected static final String ARG_CLASS = "ARG_CLASS";

    /**
     * Set to true when the user confirms discarding edits and reset after each successful switch;
     * subclasses can read it.
     */
    public boolean neglectedUnsavedData = false;
    @BindView(R.id.imgChild)                ImageView imgChild;
    @BindView(R.id.tvAbsent)                TextView tvAbsent;
    @BindView(R.id.tvPresent)               TextView tvPresent;
    @BindView(R.id.tvChildName)             TextView tvChildName;
    @BindView(R.id.tvSpecialNeeds)          TextView tvSpecialNeeds;
    @BindView(R.id.rvReportChildren)        RecyclerView rvChildrenList;
    @BindView(R.id.btnSave)                 Button btnSave;
    @BindView(R.id.btnReset)                Button btnReset;
    private ReportChildrenAdapter childrenAdapter;
    protected ArrayList<ChildBean> childrenList;
    /**
     * Index into childrenList that selectedChild is read from.
     */
    protected int selectedChildPosition;
    protected ChildBean selectedChild;


    @Override
    public void onClassChange() {
        parentActivity.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so the host's report action button is set again when this
        // screen returns.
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
        // The toast appears before onReportSave runs, whatever that call then does.
        Toast.makeText(parentActivity, getString(R.string.report_saving), Toast.LENGTH_SHORT).show();
        onReportSave();
    }

    public abstract void onReportSave();

    protected void updateChildInfoBlock(){
        if(selectedChild != null) {
            tvSpecialNeeds.setText(selectedChild.specialNeeds);
            tvChildName.setText(selectedChild.childName);

            // child present or absent
            if(selectedChild.isPresent) {
                // Green Present for a present child, red Absent otherwise, the other label grey.
                tvPresent.setTextColor(Color.GREEN);
                tvAbsent.setTextColor(Color.GRAY);
            } else {
                tvPresent.setTextColor(Color.GRAY);
                tvAbsent.setTextColor(Color.RED);
            }

            // child image
            Glide.with(parentActivity).load(selectedChild.childPhoto).apply(GeneralUtils.defaultImageOptions()).into(imgChild);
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
        // Needs childrenList present and the position within its bounds.
        selectedChild = childrenList.get(selectedChildPosition);
    }

    /**
     * set children adapter
     */
    protected void setChildrenAdapter(){
        // The first call creates the adapter and attaches the touch listener once; later calls
        // only hand over the list, so the listener is never added twice.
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
     * Hides the list, then switches only if canProceed is true and the position is in range and
     * different from the current one. Example: current 1, list of 4, tapping 3 selects the fourth
     * child and refreshes the header before onChildChange.
     */
    private void updateChildSelection(final int childPosition){
        rvChildrenList.setVisibility(View.GONE);
        // check if we can switch editing between children
        if (canProceed()) {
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
                            // Confirming records the discard in neglectedUnsavedData before
                            // repeating the same selection.
                            neglectedUnsavedData = true;
                            updateChildSelection(childPosition);
                        }
                    }).create().show();
        }
    }

    /**
     * onChildChange runs after the new child is shown; a false canProceed triggers the confirm
     * prompt.
     */
    public abstract void onChildChange();
    public abstract boolean canProceed();
}
