/*
 * Shows children as a checklist and keeps the ids of the ticked children in selectedChildren,
 * which is the only record of the selection. updateData rebuilds that list from each child's
 * server isSelected flag. updateCheck selects all or none. Each row's checkbox adds or drops its
 * own id. After each of these changes, and once in the constructor, the listener is given the
 * current count. The hosting screen reads the list through getSelectedChildren when saving.
 * Children whose reportStatus is 1 show an approved mark and cannot be toggled by hand.
 */
package com.zenmevan.icareteachersc.notes;

import android.content.Context;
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
import com.zenmevan.icareteachersc.beans.providernotes.ChildProviderNoteBean;
import com.zenmevan.icareteachersc.report.childrenselection.ChildrenSelectionListener;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ChildrenSelectionAdapter extends RecyclerView.Adapter<ChildrenSelectionAdapter.ViewHolder> {

    /**
     * Kept as the caller's list object by updateData, not a copy, so later changes the caller
     * makes to it show on the next bind.
     */
    private List<ChildProviderNoteBean> childrenList;
    /**
     * Holds child ids, not positions; a row is drawn ticked when its childID is in here.
     */
    private ArrayList<Integer> selectedChildren;
    private Context mContext;
    private ChildrenSelectionListener selectionListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        ChildProviderNoteBean childBean;

        @BindView(R.id.imgChild)
        ImageView imgChild;

        @BindView(R.id.tvChildName)
        TextView tvChildName;

        @BindView(R.id.chkChild)
        CheckBox chkChild;

        @BindView(R.id.imgApproved)
        ImageView imgApproved;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    ChildrenSelectionAdapter(Context context, ChildrenSelectionListener selectionListener) {
        mContext = context;
        childrenList = new ArrayList<>();
        selectedChildren = new ArrayList<>();
        this.selectionListener = selectionListener;
        // Reports a count of 0 straight away, so the host's counter is filled before any data
        // arrives.
        triggerSelectionListener();
    }

    public void updateData(ArrayList<ChildProviderNoteBean> children) {
        childrenList = children;
        // The rebind this requests runs after the method returns, by which time the selection
        // below has been rebuilt, so rows draw the new ticks.
        notifyDataSetChanged();

        //update selection list
        selectedChildren.clear();
        for (ChildProviderNoteBean cb : children) {
            if (cb.isSelected)
                selectedChildren.add(cb.childID);
        }
        triggerSelectionListener();
    }

    /**
     * Returns the live list, not a copy, so changes made through it also change what the rows
     * show.
     */
    List<Integer> getSelectedChildren() {
        return selectedChildren;
    }

    private void triggerSelectionListener() {
        if (selectionListener != null)
            selectionListener.onSelectionChange(selectedChildren.size());
    }

    boolean anyChildrenSelected() {
        return selectedChildren.size() > 0;
    }

    /**
     * Children with reportStatus 444 always end up matching their isSelected flag, whichever way
     * this is called. With A at status 0, B at 444 and selected, and C at 444 and not selected,
     * true gives [A, B] and false gives [B]. Select-all also adds status-1 children, even though
     * their checkboxes are disabled.
     */
    void updateCheck(boolean status) {
        selectedChildren.clear();
        if (status) {
            for (ChildProviderNoteBean childBean : childrenList) {
                if (childBean.reportStatus == 444 && !childBean.isSelected)
                    continue;
                selectedChildren.add(childBean.childID);
            }
        } else {
            for (ChildProviderNoteBean childBean : childrenList) {
                if (childBean.reportStatus == 444 && childBean.isSelected)
                    selectedChildren.add(childBean.childID);
            }
        }

        // The data set itself is unchanged; the rebind is what moves the ticks on screen to the
        // new selection.
        notifyDataSetChanged();
        triggerSelectionListener();
    }

    @Override
    public ChildrenSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_report_selection, parent, false);
        return new ChildrenSelectionAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChildrenSelectionAdapter.ViewHolder holder, int position) {
        // The holder keeps the bean so the listeners below read the child currently shown, even
        // after this holder has been recycled for another position.
        holder.childBean = childrenList.get(position);
        holder.tvChildName.setText(holder.childBean.childName);
        // This runs before the new listener is set, so any listener left from this holder's last
        // bind fires here. That listener reads holder.childBean, which is already the new child.
        holder.chkChild.setChecked(selectedChildren.contains(holder.childBean.childID));

        holder.chkChild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedChildren.remove(holder.childBean.childID);
                if (isChecked)
                    selectedChildren.add(holder.childBean.childID);
                triggerSelectionListener();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the row toggles the checkbox, which in turn fires the checked-change
                // listener above. Status-1 rows are skipped to match their disabled checkbox.
                if (holder.childBean.reportStatus != 1)
                    holder.chkChild.setChecked(!holder.chkChild.isChecked());
            }
        });

        // Both branches set visibility and enabled state explicitly because recycled holders carry
        // over the state of the previous child.
        if (holder.childBean.reportStatus != 1) {
            holder.imgApproved.setVisibility(View.GONE);
            holder.chkChild.setEnabled(true);
        } else {
            holder.imgApproved.setVisibility(View.VISIBLE);
            holder.chkChild.setEnabled(false);
        }

        Glide.with(mContext)
                .load(holder.childBean.childPhoto)
                .apply(GeneralUtils.defaultImageOptions())
                .into(holder.imgChild);
    }

    @Override
    public int getItemCount() {
        return childrenList.size();
    }
}
