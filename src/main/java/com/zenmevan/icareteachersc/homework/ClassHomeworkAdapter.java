/*
 * Shows one class's homework as cards, each with its text, a "subject / provider" title, an
 * expected time, and a tint for exam-type items. The delete button appears only when
 * HomeworkUtils.isHomeworkUpdatable allows the given provider to change that item. Pressing it
 * opens a confirmation dialog, and confirming sends a delete request for the item's ID. When the
 * server answers 200, the adapter removes the matching bean from its list and redraws. Any other
 * answer or a failed call only shows a toast. The list is kept by reference, so the list the
 * caller passes in is the one that shrinks on deletion.
 */
package com.zenmevan.icareteachersc.homework;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.homework.HomeworkBean;
import com.zenmevan.icareteachersc.customwidgets.TimePicker;
import com.zenmevan.icareteachersc.utils.HomeworkUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ClassHomeworkAdapter extends RecyclerView.Adapter<ClassHomeworkAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself, not a copy. finalizeHomeworkDeletion removes items from it, so the
     * fragment's list loses the item too.
     */
    private List<HomeworkBean> classHomeworkList;
    /**
     * Sent as the acting provider with every delete request, and used to decide whether each row
     * may be deleted.
     */
    private String providerID;

    ClassHomeworkAdapter(Context context, ArrayList<HomeworkBean> homeworkList, String ID) {
        mContext = context;
        classHomeworkList = homeworkList;
        providerID = ID;
    }

    /**
     * Swaps in a new list by reference and redraws every row. Positions from the old list are not
     * valid after this.
     */
    public void updateData(ArrayList<HomeworkBean> homeworkList) {
        classHomeworkList = homeworkList;
        notifyDataSetChanged();
    }


    /**
     * Holds one card's views and the bean currently bound to them. The bean is replaced on every
     * bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvHomeworkDetail, tvHomeworkTitle;
        final Button btnDelete;
        final RelativeLayout homeworkCard;
        HomeworkBean homework;
        final TimePicker tpExpectedTime;


        ViewHolder(View view) {
            super(view);
            homeworkCard = view.findViewById(R.id.elementHomework);
            btnDelete = view.findViewById(R.id.btnDeleteHomework);
            tvHomeworkDetail = view.findViewById(R.id.tvHomeWorkDetial);
            tvHomeworkTitle = view.findViewById(R.id.tvHomeWorkTitle);
            tpExpectedTime = view.findViewById(R.id.tpHomeworkExpectedTime);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_homework, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Recycled holders are fully reset below: colour, button state, time and listener.
        // Otherwise values from the previous item would stay on the card.
        holder.homework = classHomeworkList.get(position);
        holder.tvHomeworkDetail.setText(holder.homework.homeworkText);
        String title = String.format(Locale.ENGLISH,"%s / %s", holder.homework.subjectTitle, holder.homework.providerName);
        holder.tvHomeworkTitle.setText(title);
        // type 2 is an exam
        if(holder.homework.homeworkType == 2){
            holder.homeworkCard.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorExamHomeworkBackground));
        }
        else {
            holder.homeworkCard.setBackgroundColor(ContextCompat.getColor(mContext, R.color.mdtp_white));
        }

        //Controlling buttons visibility
        boolean isUnlocked = HomeworkUtils.isHomeworkUpdatable(holder.homework, providerID);
        // GONE rather than INVISIBLE, so locked cards take no space for the button.
        if (isUnlocked) {
            holder.btnDelete.setEnabled(true);
            holder.btnDelete.setVisibility(View.VISIBLE);
        }
        else {
            holder.btnDelete.setEnabled(false);
            holder.btnDelete.setVisibility(View.GONE);
        }

        holder.tpExpectedTime.setTime(holder.homework.expectedTime);
        holder.btnDelete.setTag(-1);
        // A new listener replaces the one left from the holder's previous item. It keeps the row's
        // bean, as an open dialog's position goes stale once an earlier row is deleted.
        final HomeworkBean homework = holder.homework;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dialog buttons are only shown here. Deletion waits for the positive button, and
                // the negative one just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AlertDialogStyle);
                builder.setTitle(mContext.getString(R.string.homework_delete_alert));
                builder.setMessage(mContext.getString(R.string.homework_delete_warning));
                builder.setPositiveButton(mContext.getString(R.string.action_delete) ,new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is async, so the dialog closes right away and the list
                        // changes only when the server replies 200.
                        deleteHomework(homework.homeworkID);
                        dialog.dismiss();

                    }

                });

                builder.setNegativeButton(mContext.getString(R.string.btnCancel) ,new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

                builder.show();


            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the current list, so a removal or a swap shows in the count at the next redraw.
        return classHomeworkList.size();
    }


    /**
     * The Retrofit instance is fetched from the adapter's context for each call. The provider ID
     * goes along so the server can check rights.
     */
    private void deleteHomework(final String homeworkID) {
        RetrofitUtils.getRetrofit(mContext).create(HttpUtils.class)
                .deleteHomework(homeworkID, providerID)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                        int responseCode = response.code();
                        // Requires both a 2xx status and exactly 200. For example, a 204 counts as
                        // failure and shows the default failure toast.
                        if (response.isSuccessful() && responseCode == 200)
                            finalizeHomeworkDeletion(homeworkID);

                        else {
                            String errorString;
                            // 401 and 409 get their own messages. Every other code, including
                            // other 2xx codes, gets the generic failure text.
                            switch (responseCode){
                                case 401:errorString = mContext.getResources().getString(R.string.unauthorized_deletion);break;
                                case 409:errorString = mContext.getResources().getString(R.string.deletion_date_conflict);break;
                                default: errorString =  mContext.getResources().getString(R.string.homework_deletion_failed);break;
                            }
                            Toast.makeText(mContext, errorString, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.homework_deletion_failed),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }


    private void finalizeHomeworkDeletion(String homeworkID) {
        for (int i = 0; i < classHomeworkList.size(); i++) {
            // The stored ID is trimmed before the comparison, but the argument is not. Only the
            // first match is removed.
            if (classHomeworkList.get(i).homeworkID.trim().equals(homeworkID)) {
                classHomeworkList.remove(i);
                break;
            }
        }
        // Runs even when no ID matched, so the list is always redrawn after a successful reply.
        notifyDataSetChanged();
    }
}
