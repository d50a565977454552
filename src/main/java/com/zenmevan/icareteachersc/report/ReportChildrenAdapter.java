/*
 * Feeds the children picker list: each row shows a child's name and photo, and the row at the
 * selected position has its layout disabled to mark it. The fragment passes the initial selection
 * to the constructor, then calls updateSelectedChild and updateData, each of which redraws every
 * row.
 */
package com.zenmevan.icareteachersc.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * RecyclerView adapter for the child object displays current class children and their info
 */

public class ReportChildrenAdapter extends RecyclerView.Adapter<ReportChildrenAdapter.ViewHolder> {

    private List<ChildBean> childrenList;
    private Context mContext;
    /**
     * Position of the current child; stays 0 when the two-argument constructor is used.
     */
    private int selectedChild = 0;

    public ReportChildrenAdapter(Context context, ArrayList<ChildBean> items) {
        mContext = context;
        childrenList = items;
    }

    public ReportChildrenAdapter(Context context, ArrayList<ChildBean> items, int childPosition) {
        mContext = context;
        childrenList = items;
        selectedChild = childPosition;
    }

    public void updateSelectedChild(int newSelectedChild){
        selectedChild = newSelectedChild;
        // A full refresh is used because both the old and the new selected rows must rebind.
        notifyDataSetChanged();
    }

    public void updateData(ArrayList<ChildBean> items){
        // Stores the given list itself; the item count is read from it on each query.
        childrenList = items;
        notifyDataSetChanged();
    }

    /**
     * a view holder for child info
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView vChildImage;
        final RelativeLayout vChildLayout;
        final AutofitTextView tvChildName;
        /**
         * The child shown by this row, replaced on each bind.
         */
        ChildBean child;

        ViewHolder(View itemView) {
            super(itemView);
            vChildImage = itemView.findViewById(R.id.imgChild);
            vChildLayout = itemView.findViewById(R.id.rlChildReport);
            tvChildName = itemView.findViewById(R.id.tvChildName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.child = childrenList.get(position);

        // disable the view of the selected child only
        if(position == selectedChild){
            // Non-selected rows are explicitly re-enabled, since a reused holder may still be
            // disabled from an earlier selected position.
            holder.vChildLayout.setEnabled(false);
        } else {
            holder.vChildLayout.setEnabled(true);
        }

        // update view info and ui
        holder.tvChildName.setText(holder.child.childName);
        // Photos load through Glide with the shared default options, tied to the adapter's
        // context.
        Glide.with(mContext).load(holder.child.childPhoto).apply(GeneralUtils.defaultImageOptions()).into(holder.vChildImage);
    }

    @Override
    public int getItemCount() {
        return childrenList.size();
    }


}
