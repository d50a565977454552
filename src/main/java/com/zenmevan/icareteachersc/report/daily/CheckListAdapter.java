/*
 * Shows checklist items as rows of a checkbox and title, grouped under sticky headers by each
 * item's group ID. Ticking a box or tapping a title writes the new state straight into that item's
 * ListItemBean, so the list the caller holds reflects the user's choices. Header IDs come from
 * getHeaderId, and onBindHeaderViewHolder turns each one into a title by looking it up in
 * groupsList through ReportUtils.getGroupTitle.
 */
package com.zenmevan.icareteachersc.report.daily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.report.ListGroupBean;
import com.zenmevan.icareteachersc.beans.report.ListItemBean;
import com.zenmevan.icareteachersc.utils.ReportUtils;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.ViewHolder> implements StickyHeaderAdapter<CheckListAdapter.HeaderHolder> {

    /**
     * The caller's list is kept as given rather than copied, and bindings change the isChecked
     * field of its beans.
     */
    private ArrayList<ListItemBean> itemsList;
    private ArrayList<ListGroupBean> groupsList;

    private Context mContext;
    private LayoutInflater mInflater;

    CheckListAdapter(Context context, ArrayList<ListItemBean> itemsList, ArrayList<ListGroupBean> groupsList) {
        this.mContext = context;
        this.itemsList = itemsList;
        this.groupsList = groupsList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_checklist, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Swaps in the new lists as given and rebinds every row and header; the beans in the old lists
     * are no longer changed by this adapter.
     */
    public void updateData(ArrayList<ListItemBean> itemList, ArrayList<ListGroupBean> groupList){
        this.itemsList = itemList;
        this.groupsList = groupList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bean is assigned before setChecked because a recycled holder still carries its
        // previous listener, which fires on setChecked; that listener then writes the new item's
        // own value back to the new item instead of changing the old one.
        holder.listItem = itemsList.get(position);

        holder.tvCheckListItemTitle.setText(holder.listItem.listItemText);
        holder.chkListItem.setChecked(holder.listItem.isChecked);

        holder.tvCheckListItemTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the box also fires the checked-change listener set below, which records
                // the same state.
                holder.chkListItem.setChecked(!holder.chkListItem.isChecked());
                holder.listItem.isChecked = holder.chkListItem.isChecked();
            }
        });

        holder.chkListItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                holder.listItem.isChecked = b;
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // Ungrouped rows pass -1 here, so getGroupTitle also receives that ID.
        holder.header.setText(ReportUtils.getGroupTitle(getHeaderId(position), groupsList));
    }

    /**
     * For example, itemGroupID 5 gives header 5, while itemGroupID 0 or a position past the end
     * gives -1; consecutive rows with equal IDs share one header.
     */
    @Override
    public long getHeaderId(int position) {
        // Items without a group (or out of range) share the -1 header
        return (position >= itemsList.size() || itemsList.get(position).itemGroupID == 0) ? -1 : itemsList.get(position).itemGroupID;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.layout_list_group_header, parent, false);
        return new HeaderHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ListItemBean listItem;

        final CheckBox chkListItem;
        final AutofitTextView tvCheckListItemTitle;

        ViewHolder(View itemView) {
            super(itemView);

            chkListItem = itemView.findViewById(R.id.chkListItem);
            tvCheckListItemTitle = itemView.findViewById(R.id.tvCheckListItemTitle);

        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder{
        public TextView header;

        HeaderHolder(View itemView) {
            super(itemView);
            // The header layout's root view must itself be a TextView, or this cast throws
            // ClassCastException.
            header = (TextView) itemView;
        }
    }
}
