/*
 * Shows a class's children with their report status and keeps the set of selected child IDs for
 * the activity. Rows whose report is already approved show a badge and cannot be selected; other
 * rows toggle through the checkbox or a tap anywhere on the row. Each selection change made from a
 * row or through updateCheck is reported as a count to the listener. getSelectedChildrenList turns
 * the selection into the comma-separated ID string that the activity posts, and updateData swaps
 * in a new list with no selection.
 */
package com.zenmevan.icareteachersc.report.childrenselection;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.report.ChildReportStatusBean;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ReportChildrenSelectionAdapter extends RecyclerView.Adapter<ReportChildrenSelectionAdapter.ViewHolder> {

    /**
     * Status codes compared with ChildReportStatusBean.reportStatus. Only REPORT_STATUS_APPROVED
     * changes behavior here, by locking the row.
     */
    public static final int REPORT_STATUS_NOT_SET = 0;
    public static final int REPORT_STATUS_UPDATED = 1;
    private static final int REPORT_STATUS_APPROVED = 2;

    private Context mContext;
    private ArrayList<ChildReportStatusBean> childrenList;
    /**
     * Holds child IDs rather than list positions, so onBindViewHolder can restore each row's
     * checkbox state from it.
     */
    private ArrayList<Integer> selectedChildren;
    private ChildrenSelectionListener selectionListener;

    ReportChildrenSelectionAdapter(Context context, ArrayList<ChildReportStatusBean> childrenList, ChildrenSelectionListener listener) {
        this.mContext = context;
        this.childrenList = childrenList;
        this.selectedChildren = new ArrayList<>();
        this.selectionListener = listener;
        // Reports the starting count of 0 so the activity's counter is filled in from the start.
        triggerSelectionListener();
    }

    public void updateData(ArrayList<ChildReportStatusBean> newList) {
        // Selections from the previous list are dropped, because its IDs need not exist in the new
        // list.
        selectedChildren = new ArrayList<>();
        this.childrenList = newList;
        notifyDataSetChanged();
    }

    public boolean anyChildrenSelected() {
        return selectedChildren.size() > 0;
    }

    /**
     * For example, with child 3 (not set), child 5 (approved) and child 8 (updated), checking
     * gives the selection [3, 8] and a count of 2. Unchecking always gives an empty selection.
     */
    public void updateCheck(boolean isChecked) {
        selectedChildren.clear();
        if (isChecked) {
            for (ChildReportStatusBean status : childrenList) {
                if (status.reportStatus != REPORT_STATUS_APPROVED) {
                    selectedChildren.add(status.childID);
                }
            }
        }

        notifyDataSetChanged();
        triggerSelectionListener();
    }

    public String getSelectedChildrenList() {
        // Joins the IDs in selection order, so [8, 3] becomes "8,3". An empty selection is never
        // posted, because the activity checks anyChildrenSelected first.
        return TextUtils.join(",", selectedChildren);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_report_selection, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.childReportStatus = childrenList.get(position);
        holder.tvChildName.setText(holder.childReportStatus.childName);
        // Runs before the new listener is attached, so a recycled holder's old listener may fire
        // here. That listener reads holder.childReportStatus, which already points to this row, so
        // it only brings the selection in line with the checked state it reads.
        holder.chkChild.setChecked(selectedChildren.contains(holder.childReportStatus.childID));

        if (holder.childReportStatus.reportStatus != REPORT_STATUS_APPROVED) {
            /* Report not approved, show CheckBox and hide Approved image */
            holder.chkChild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    selectedChildren.remove(holder.childReportStatus.childID);
                    if (isChecked)
                        selectedChildren.add(holder.childReportStatus.childID);
                    // Each toggle sends the new count to the activity's counter.
                    triggerSelectionListener();
                }
            });

            // A tap on the row flips the checkbox, which then runs the checkbox listener above.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as click the chkChild
                    holder.chkChild.setChecked(!(holder.chkChild.isChecked()));
                }
            });

            holder.chkChild.setVisibility(View.VISIBLE);
            holder.imgApproveStatus.setVisibility(View.GONE);

        } else {
            /* Report previously approved, hide CheckBox and show Approved image */
            holder.itemView.setOnClickListener(null);
            // INVISIBLE rather than GONE keeps the space the checkbox takes, so the row keeps its
            // layout.
            holder.chkChild.setVisibility(View.INVISIBLE);
            // The listeners are removed as well, because a recycled holder may still carry the
            // listeners of a selectable row.
            holder.chkChild.setOnCheckedChangeListener(null);
            holder.imgApproveStatus.setVisibility(View.VISIBLE);
        }

        // The photo is loaded on every bind, so a recycled row does not keep the previous child's
        // photo.
        Glide.with(mContext).load(holder.childReportStatus.childPhoto)
                .apply(GeneralUtils.defaultImageOptions())
                .into(holder.imgChild);
    }

    @Override
    public int getItemCount() {
        return childrenList.size();
    }

    private void triggerSelectionListener() {
        if (selectionListener != null) {
            selectionListener.onSelectionChange(selectedChildren.size());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgChild)
        ImageView imgChild;
        @BindView(R.id.tvChildName)
        TextView tvChildName;
        @BindView(R.id.chkChild)
        CheckBox chkChild;
        @BindView(R.id.imgApproved)
        ImageView imgApproveStatus;

        /**
         * Set on each bind, and the listeners read it when an event happens, so they always act on
         * the child currently shown in this row.
         */
        ChildReportStatusBean childReportStatus;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
