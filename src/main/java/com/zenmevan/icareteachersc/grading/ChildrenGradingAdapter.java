/*
 * Shows one row per child for a quiz, with the child's name, a grade label and a seek bar, and
 * lets the user edit grades in place. The owner passes in a list, a max grade, a passing grade and
 * an edit flag through updateData. Each bind reads those shared fields, so they must be set before
 * rows are drawn. Dragging a seek bar writes the new whole-number grade straight into the bean in
 * that list, which getChildrenData hands back. Tapping the grade area passes the bean to the
 * onDataRequest listener instead.
 */
package com.zenmevan.icareteachersc.grading;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.grading.ChildQuizGradeBean;
import com.zenmevan.icareteachersc.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ChildrenGradingAdapter extends RecyclerView.Adapter<ChildrenGradingAdapter.ViewHolder> {


    private ArrayList<ChildQuizGradeBean> childrenList;
    private onDataRequest dataRequestListener;
    private Context mContext;
    /**
     * Sets the top of every row's seek bar and is the denominator in the grade label; it stays 0
     * until the four-argument updateData runs.
     */
    private int maxGrade;
    /**
     * Grades strictly below this count as failing, so a grade equal to it is coloured as passing.
     */
    private int passingGrade;
    private int colorPassing;
    private int colorFailing;
    /**
     * Enables both the grade-area click and the seek bar for every row; only the four-argument
     * updateData sets it.
     */
    private Boolean canUpdate;

    interface onDataRequest
    {
        void onGradeInputRequest(ChildQuizGradeBean child);
    }

    ChildrenGradingAdapter(Context _context, onDataRequest _listener)
    {

        mContext = _context;
        dataRequestListener = _listener;
        childrenList = new ArrayList<>();
        // Resolved once here so each bind reuses the same colour ints.
        colorPassing = ContextCompat.getColor(_context,R.color.colorPassingGrade);
        colorFailing = ContextCompat.getColor(_context,R.color.colorFailingGrade);



    }

    /**
     * Returns the live list rather than a copy, so it includes any grades changed by dragging
     * since the last update.
     */
    public ArrayList<ChildQuizGradeBean> getChildrenData()
    {
        return childrenList;
    }

    /**
     * Swaps only the list and keeps the current max grade, passing grade and edit flag.
     */
    public void updateData(ArrayList<ChildQuizGradeBean> _childrenData)
    {
        childrenList = _childrenData;
        notifyDataSetChanged();
    }

    public void updateData(ArrayList<ChildQuizGradeBean> _childrenData, int _maxGrade, int _passingGrade, Boolean _canUpdate)
    {
        canUpdate = _canUpdate;
        childrenList = _childrenData;
        maxGrade = _maxGrade;
        passingGrade = _passingGrade;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_grade,parent,false);

        return new ViewHolder(childView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Stored on the holder because rows are recycled; the click and seek listeners read
        // holder.childGrade when they fire, so they act on whichever child is bound at that
        // moment.
        holder.childGrade = childrenList.get(position);
        holder.tvChildName.setText(holder.childGrade.childName);
        double quizGrade = holder.childGrade.quizGrade;
        holder.tvChildGrade.setText(String.format(Locale.ENGLISH, "%s/%d", GeneralUtils.formatFloatValues(quizGrade),maxGrade));

        holder.gradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dataRequestListener.onGradeInputRequest(holder.childGrade);

            }
        });



        holder.sbChildGrade.setMax(maxGrade);
        // The bar takes ints, so a fractional grade is rounded for display only: 7.5 shows as 8,
        // yet the colour check below still uses 7.5, so with a passing grade of 8 the row is
        // coloured failing.
        holder.sbChildGrade.setProgress((int) Math.round(quizGrade));
        holder.gradeLayout.setEnabled(canUpdate);
        holder.sbChildGrade.setEnabled(canUpdate);

        if (quizGrade < passingGrade)
        {
            holder.tvChildGrade.setTextColor(colorFailing);
            holder.sbChildGrade.getProgressDrawable().setColorFilter(colorFailing,PorterDuff.Mode.SRC_IN);
            holder.sbChildGrade.getThumb().setColorFilter(colorFailing,PorterDuff.Mode.SRC_IN);
        }
        else
        {
            holder.tvChildGrade.setTextColor(colorPassing);
            holder.sbChildGrade.getProgressDrawable().setColorFilter(colorPassing,PorterDuff.Mode.SRC_IN);
            holder.sbChildGrade.getThumb().setColorFilter(colorPassing,PorterDuff.Mode.SRC_IN);
        }


        // Replaced on every bind, so the row never keeps the listener of its previous child.
        holder.sbChildGrade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes made by setProgress during a later bind; without this check the
                // old listener, still attached at that point, would overwrite the new child's
                // grade with its rounded value.
                if (fromUser)
                {

                    // Progress is always a whole number here, so it is printed with %d rather than
                    // through the float formatter.
                    holder.tvChildGrade.setText(String.format(Locale.ENGLISH, "%d/%d",progress,maxGrade));
                    // Writes into the shared bean, so the edit shows up through getChildrenData
                    // without any callback.
                    holder.childGrade.quizGrade = progress;
                    if (progress < passingGrade)
                    {
                        holder.tvChildGrade.setTextColor(colorFailing);
                        holder.sbChildGrade.getProgressDrawable().setColorFilter(colorFailing, PorterDuff.Mode.SRC_IN);
                        holder.sbChildGrade.getThumb().setColorFilter(colorFailing,PorterDuff.Mode.SRC_IN);
                    }
                    else
                    {
                        holder.tvChildGrade.setTextColor(colorPassing);
                        holder.sbChildGrade.getProgressDrawable().setColorFilter(colorPassing, PorterDuff.Mode.SRC_IN);
                        holder.sbChildGrade.getThumb().setColorFilter(colorPassing,PorterDuff.Mode.SRC_IN);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return childrenList.size();
    }

    /**
     * Looks up the row's views once at creation; childGrade is the only field that rebinding
     * changes.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        final TextView tvChildGrade;
        final TextView tvChildName;
        ChildQuizGradeBean childGrade;
        final SeekBar sbChildGrade;
        final RelativeLayout gradeLayout;
        ViewHolder(View itemView) {
            super(itemView);

            gradeLayout = itemView.findViewById(R.id.rlGrade);
            sbChildGrade = itemView.findViewById(R.id.sbChildGrade);
            tvChildGrade = itemView.findViewById(R.id.tvChildGrade);
            tvChildName = itemView.findViewById(R.id.tvChildName);

        }



    }

}
