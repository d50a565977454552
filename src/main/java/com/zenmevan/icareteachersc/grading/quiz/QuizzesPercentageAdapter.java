/*
 * Lists the existing quizzes, each with a slider for its percentage. Percentages can be set one at
 * a time by the user, or all at once by updateQuizzesPercentage, which splits whatever the new
 * quiz leaves over. Both paths write straight into the QuizBasicBean objects of the list this
 * adapter was given, so an owner reading getQuizzesList or getTotalPercentages sees the edits.
 * User slider moves also notify onQuizPercentageListener, so the owner can recheck the total.
 */
package com.zenmevan.icareteachersc.grading.quiz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizBasicBean;

import java.util.ArrayList;
import java.util.Locale;

class QuizzesPercentageAdapter extends RecyclerView.Adapter<QuizzesPercentageAdapter.ViewHolder>
{
    /**
     * Held by reference, not copied; updateData replaces it with another list.
     */
    private ArrayList<QuizBasicBean> quizzesList;
    private onQuizPercentageListener percentageListener;

    QuizzesPercentageAdapter(ArrayList<QuizBasicBean> quizzes, onQuizPercentageListener percentageListener)
    {
        this.percentageListener = percentageListener;
        this.quizzesList = quizzes;
    }

    /**
     * This updates the data.
     *
     * @param quizzes updates the quizzes list.
     */
    public void updateData(ArrayList<QuizBasicBean> quizzes)
    {
        quizzesList = quizzes;
        notifyDataSetChanged();
    }

    ArrayList<QuizBasicBean> getQuizzesList()
    {
        return this.quizzesList;
    }

    /**
     * This sets the quizzes percentage on the adapter. This is to be called when the total button is pressed.
     *
     * @param newQuizPercentage the percentage of the new quiz; the rest is shared among the existing quizzes.
     */
    void updateQuizzesPercentage(int newQuizPercentage)
    {
        int numberOfAdditionalQuizzes = quizzesList.size();

        // An empty list returns early, which also keeps the division below from dividing by zero.
        if (numberOfAdditionalQuizzes <= 0)
            return;

        int remainingPercentages = ConstantValues.MAX_PERCENTAGE - newQuizPercentage;
        // Example, taking MAX_PERCENTAGE as 100: a new quiz at 30 leaves 70 for three quizzes.
        // Integer division gives a share of 23, and the last quiz takes 70 - 46 = 24.
        int sharedPercentage = remainingPercentages / numberOfAdditionalQuizzes;
        int percentageSum = 0;

        for (int counter = 0 ; counter < quizzesList.size(); counter++)
        {
            int calculatedPercentage;

            // The last quiz absorbs the remainder of the division, so the shares always sum
            // exactly to remainingPercentages.
            if (counter == quizzesList.size() - 1)
            {
                calculatedPercentage = remainingPercentages - percentageSum;
            }
            else
                calculatedPercentage = sharedPercentage;

            quizzesList.get(counter).quizPercentage = calculatedPercentage;
            percentageSum += calculatedPercentage;
        }

        // Rebinds every row, so the sliders and labels show the new values.
        notifyDataSetChanged();
    }

    /**
     * This gets the total percentage of the quizzes added.
     *
     * @return the total percentage.
     */
    int getTotalPercentages()
    {
        int total = 0;
        // A null or empty list totals 0.
        if (quizzesList != null && quizzesList.size() > 0)
        {
            for (QuizBasicBean quizBasicBean : quizzesList)
                total += quizBasicBean.quizPercentage;
        }

        return total;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz_percentage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Each bind records the bean shown, so the listener below writes to the quiz this recycled
        // row currently displays.
        holder.quizBean = quizzesList.get(position);
        holder.tvQuizTitle.setText(holder.quizBean.quizTitle);
        // A setProgress call here reports fromUser as false, so whichever listener is attached at
        // that moment ignores it.
        holder.sbPercentage.setProgress(holder.quizBean.quizPercentage);
        holder.tvQuizPercentage.setText(String.format(Locale.ENGLISH, "%d", holder.quizBean.quizPercentage));

        holder.sbPercentage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags update the bean and notify; changes made by code while binding
                // are skipped.
                if (fromUser)
                {
                    holder.quizBean.quizPercentage = progress;
                    holder.tvQuizPercentage.setText(String.format(Locale.ENGLISH, "%d", progress));

                    if (percentageListener != null)
                        percentageListener.onQuizPercentageUpdate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    @Override
    public int getItemCount()
    {
        return quizzesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        final TextView tvQuizTitle, tvQuizPercentage;
        final SeekBar sbPercentage;
        QuizBasicBean quizBean;

        ViewHolder(View view)
        {
            super(view);
            tvQuizTitle = view.findViewById(R.id.tvQuizTitle);
            tvQuizPercentage = view.findViewById(R.id.tvQuizPercentage);
            sbPercentage = view.findViewById(R.id.sbQuizPercentage);
        }
    }

    /**
     * QuizAdditionFragment supplies checkTotal as this callback.
     */
    interface onQuizPercentageListener
    {
        /**
         * This gets called when the quiz percentage List gets updated.
         *
         * @see #updateQuizzesPercentage(int)
         */
        void onQuizPercentageUpdate();
    }
}
