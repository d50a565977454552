/*
 * Lists the elements of an evaluation report as a mix of title rows and value rows, with each
 * element's chosen value held in a SparseIntArray keyed by itemID. Elements whose is_item flag is
 * false become title rows, and the rest become value rows showing the legend label for their
 * stored value. Tapping a value row only passes the element to the request listener; the adapter
 * never changes childItems itself. New values arrive through updateData, and getChildReportItems
 * turns the current map into a list of beans.
 */
package com.zenmevan.icareteachersc.report.evaluationreport;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.ChildEvaluationReportItemBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportDataBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportElementBean;
import com.zenmevan.icareteachersc.utils.ReportUtils;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

class EvaluationReportElementsAdapter extends RecyclerView.Adapter<EvaluationReportElementsAdapter.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private final static int TYPE_LIST_TITLE = 1;
    private final static int TYPE_LIST_ITEM = 0;

    private EvaluationReportDataBean reportData;
    /**
     * Maps element itemID to its selected value; an element without an entry counts as having no
     * value.
     */
    private SparseIntArray childItems;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Called on every value-row tap without a null check, so it must be non-null before rows are
     * tapped.
     */
    private onEvaluationReportItemValueRequest dataRequestListener;


    EvaluationReportElementsAdapter(Context context, EvaluationReportDataBean nReportData, SparseIntArray nChildItems, onEvaluationReportItemValueRequest nDataRequestListener) {
        mContext = context;
        reportData = nReportData;
        childItems = nChildItems;
        dataRequestListener = nDataRequestListener;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Both references are kept, not copied, so later changes the caller makes to the map show on
     * the next bind.
     */
    void updateData(EvaluationReportDataBean newReport, SparseIntArray newChild) {
        childItems = newChild;
        reportData = newReport;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_LIST_TITLE) {
            //if title holder
            v = mInflater.inflate(R.layout.item_evaluation_report_title, parent, false);
            return new TitleViewHolder(v);
        } else {
            //if list item holder
            v = mInflater.inflate(R.layout.item_evaluation_report, parent, false);

            return new ItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The type comes from is_item, as in onCreateViewHolder, so the casts below match the
        // holder class created for this position.
        int viewType = getItemViewType(position);
        // Stored on the shared base class so both holder kinds carry their element.
        holder.reportElement = reportData.elementsList.get(position);

        if (viewType == TYPE_LIST_TITLE) {
            //if list is a title item
            final TitleViewHolder viewHolder = (TitleViewHolder) holder;
            ReportUtils.setEvaluationReportTitleLayout(mContext, viewHolder.itemView,
                    viewHolder.tvItemTitle, holder.reportElement);
        } else {
            //if list is an item
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The listener reads viewHolder.reportElement at tap time, so a recycled holder
            // reports the element it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataRequestListener.onReportElementValueRequest(viewHolder.reportElement);
                }
            });
            // get with default -1 gives -1 for elements without a value; with the map {12→2},
            // itemID 12 passes 2 to getEvaluationReportLegendValue and itemID 15 passes -1.
            viewHolder.tvItemValue.setText(ReportUtils.getEvaluationReportLegendValue(childItems.get(viewHolder.reportElement.itemID, -1), reportData.legendList));
            // ReportUtils sets the title text with padding based on the element's itemLevel.
            ReportUtils.setEvaluationReportTextPadding(viewHolder.tvItemTitle, viewHolder.reportElement.itemLevel, viewHolder.reportElement.itemText);
        }


    }

    @Override
    public int getItemCount() {
        return reportData.elementsList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // is_item false gives TYPE_LIST_TITLE (1); true gives TYPE_LIST_ITEM (0).
        return (!reportData.elementsList.get(position).is_item ? TYPE_LIST_TITLE : TYPE_LIST_ITEM);
    }


    ArrayList<ChildEvaluationReportItemBean> getChildReportItems(){
        ArrayList<ChildEvaluationReportItemBean> reportItems =new ArrayList<>();
        ChildEvaluationReportItemBean newItem;

        // SparseIntArray keeps keys in ascending order, so the list is sorted by itemID; {5→1,
        // 2→3} yields (2, 3) then (5, 1).
        for(int i=0; i<childItems.size(); i++){
            newItem=new ChildEvaluationReportItemBean();
            newItem.reportItemID=childItems.keyAt(i);
            // Looking up the key just read returns the value at index i.
            newItem.reportItemValue=childItems.get(newItem.reportItemID);
            reportItems.add(newItem);
        }

        return reportItems;
    }



    /**
     * Only value rows call this; title rows have no click listener.
     */
    interface onEvaluationReportItemValueRequest {
        void onReportElementValueRequest(EvaluationReportElementBean element);
    }

     /**
      * Shared base so onBindViewHolder can set reportElement on either kind; each subclass fills
      * tvItemTitle from its own layout id.
      */
     abstract class ViewHolder extends RecyclerView.ViewHolder {
        AutofitTextView tvItemTitle;
        EvaluationReportElementBean reportElement;

        ViewHolder (View itemView){
            super(itemView);
        }

    }

    private class TitleViewHolder extends ViewHolder {

        TitleViewHolder(View itemView) {
            super(itemView);
            tvItemTitle = itemView.findViewById(R.id.tvEvaluationReportGroupTitle);
        }

    }

    private class ItemViewHolder extends ViewHolder {
        /**
         * Only value rows have a value text view; title rows have just the title.
         */
        final TextView tvItemValue;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvItemValue = itemView.findViewById(R.id.tvItemValue);
            tvItemTitle = itemView.findViewById(R.id.tvItemTitle);
        }
    }
}
