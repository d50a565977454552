/*
 * Shows ListItemBean rows in a RecyclerView, each with a ColorListValuePicker, and supplies sticky
 * group headers for them. The adapter holds the caller's lists directly, and a picker's new value
 * is written straight into its bean, so edits are visible through the caller's items list. Header
 * ids come from each item's itemGroupID, and the header text is looked up in groupsList through
 * ReportUtils.getGroupTitle. updateData swaps both lists and redraws every row.
 */
package com.zenmevan.icareteachersc.report.daily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.report.ListGroupBean;
import com.zenmevan.icareteachersc.beans.report.ListItemBean;
import com.zenmevan.icareteachersc.customwidgets.ColorListValuePicker;
import com.zenmevan.icareteachersc.utils.ReportUtils;

import java.util.ArrayList;

class NumberListAdapter extends RecyclerView.Adapter<NumberListAdapter.ViewHolder>
        implements StickyHeaderAdapter<NumberListAdapter.HeaderHolder> {

    private ArrayList<ListItemBean> itemsList;
    private ArrayList<ListGroupBean> groupsList;
    private Context mContext;
    /**
     * listItemID of the item whose picker was last shown; -1 means no item is recorded.
     */
    private int pickerItemID;


    NumberListAdapter(Context context, ArrayList<ListItemBean> listItems, ArrayList<ListGroupBean> listGroups) {
        mContext=context;
        itemsList =listItems;
        groupsList =listGroups;
        pickerItemID=-1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number_list, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Resets pickerItemID along with the lists; notifyDataSetChanged rebinds all rows because no
     * per-item change is tracked.
     */
    public void updateData(ArrayList<ListItemBean> listItems, ArrayList<ListGroupBean> listGroups){
        pickerItemID=-1;
        itemsList=listItems;
        groupsList =listGroups;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener below reads holder.listItem when it fires, so a recycled holder writes into
        // the bean it currently shows.
        holder.listItem = itemsList.get(position);
        holder.listValuePicker.setText(holder.listItem.listItemText);
        holder.listValuePicker.setActionListener(new ColorListValuePicker.onActionListener() {
            @Override
            public void onValueSelected(int newValue) {
                // Writes into the shared bean, so the caller sees the change in itemsList.
                holder.listItem.itemValue=newValue;
            }

            @Override
            public void onPickerVisible() {
                //remember the item whose picker is shown
                pickerItemID=holder.listItem.listItemID;
            }


        });
        // Puts the bean's stored value back on the picker, so a recycled row shows its own item's
        // value.
        holder.listValuePicker.setSelectedValue(holder.listItem.itemValue);
    }

    @Override
    public long getItemId(int position) {
        // Uses the bean's listItemID as the row id.
        return itemsList.get(position).listItemID;
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // The title is chosen by the same header id that getHeaderId gives for this position,
        // including -1.
        holder.header.setText(ReportUtils.getGroupTitle(getHeaderId(position), groupsList));
    }

    @Override
    public long getHeaderId(int position) {
        // Group 0 and positions past the end both map to -1; for example group ids [3, 3, 0] give
        // header ids 3, 3 and -1.
        return (position<itemsList.size() && itemsList.get(position).itemGroupID!=0) ? itemsList.get(position).itemGroupID : -1;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_group_header, parent, false);
        return new HeaderHolder(v);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;

        HeaderHolder(View itemView) {
            super(itemView);
            // The header layout's root view must itself be a TextView, or this cast throws
            // ClassCastException.
            header = (TextView) itemView;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ListItemBean listItem;
        final ColorListValuePicker listValuePicker;


        ViewHolder(View itemView) {
            super(itemView);
            // The picker is found once per holder and reused on every bind.
            listValuePicker = itemView.findViewById(R.id.valueListPicker);
        }

    }

}
