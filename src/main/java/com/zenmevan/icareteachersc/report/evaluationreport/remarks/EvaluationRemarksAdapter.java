/*
 * Shows a list of editable remarks, where each row has a title and a text field. Text typed into a
 * row is written straight back into that row's remark object by a text watcher owned by the row's
 * holder. The watcher knows which row it belongs to, so the list returned by getListData carries
 * the user's edits. updateData swaps in a new list and refreshes every row. The global remark
 * (type 1) gets a fixed, centred title, and every other remark shows its own title aligned to the
 * start.
 */
package com.zenmevan.icareteachersc.report.evaluationreport.remarks;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.remarks.EvaluationReportRemark;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

class EvaluationRemarksAdapter extends RecyclerView.Adapter<EvaluationRemarksAdapter.RemarkViewHolder> {

    /**
     * The remarkType value that marks the report-wide remark; any other value gets the per-remark
     * title branch in onBindViewHolder.
     */
    private static final int EVALUATION_REMARK_GLOBAL = 1;
    private static final int EVALUATION_REMARK_NODE = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied: the text watchers write typed text into these objects, so
     * whoever passed the list in sees the edits.
     */
    private ArrayList<EvaluationReportRemark> reportRemarks;

    EvaluationRemarksAdapter(Context context, ArrayList<EvaluationReportRemark> list) {
        this.mContext = context;
        this.reportRemarks = list;
        mInflater = LayoutInflater.from(context);
    }

    void updateData(ArrayList<EvaluationReportRemark> list) {
        this.reportRemarks = list;
        notifyDataSetChanged();
    }

    ArrayList<EvaluationReportRemark> getListData() {
        return reportRemarks;
    }

    @Override
    public RemarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use one layout; only the title text and alignment differ, and
        // onBindViewHolder sets them.
        View view = mInflater.inflate(R.layout.item_evaluation_report_remark, parent, false);
        // Each holder gets its own watcher, which stays with that holder's EditText as the holder
        // is recycled across rows.
        return new RemarkViewHolder(view, new RemarksTextListener());
    }

    @Override
    public void onBindViewHolder(final RemarkViewHolder holder, int position) {

        holder.reportRemark = reportRemarks.get(position);

        holder.etRemark.addTextChangedListener(holder.remarksListener);
        // The position is set before setText because setText fires onTextChanged, which writes the
        // shown text back into reportRemarks at the watcher's position. If it were set afterwards,
        // this row's text would be copied into the previously bound row.
        holder.remarksListener.updatePosition(holder.getAdapterPosition());

        holder.etRemark.setText(holder.reportRemark.remarkText);

        if(holder.reportRemark.remarkType == EVALUATION_REMARK_GLOBAL){
            holder.tvItemTitle.setText(R.string.evaluation_global_remark_title);
            holder.tvItemTitle.setGravity(Gravity.CENTER);
        } else {
            holder.tvItemTitle.setText(holder.reportRemark.remarkTitle);
            holder.tvItemTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

    }

    @Override
    public int getItemCount() {
        return reportRemarks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the remark's own type, 1 for the global remark; onCreateViewHolder does not look
        // at it.
        return reportRemarks.get(position).remarkType;
    }

    private class RemarksTextListener implements TextWatcher {

        /**
         * Index into reportRemarks of the row whose EditText this watcher is currently attached
         * to.
         */
        private int position;

        void updatePosition(int pos){
            position = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("Testing ss", s.toString());
            // Writes each change into the remark at the bound position, so getListData returns the
            // edited text without a separate save step.
            reportRemarks.get(position).remarkText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class RemarkViewHolder extends RecyclerView.ViewHolder{

        AutofitTextView tvItemTitle;
        EditText etRemark;
        RemarksTextListener remarksListener;
        EvaluationReportRemark reportRemark;

        RemarkViewHolder(View itemView, RemarksTextListener textListener) {
            super(itemView);
            this.remarksListener = textListener;
            etRemark = itemView.findViewById(R.id.etRemark);
            tvItemTitle = itemView.findViewById(R.id.tvRemarkTitle);
        }

    }
}
