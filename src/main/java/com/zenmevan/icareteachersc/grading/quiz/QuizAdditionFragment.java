/*
 * Shows a two-step dialog for adding a quiz. The first step collects the title, date and maximum
 * grade. The second step lets the teacher split percentages between the new quiz and the term's
 * existing quizzes until they add up to ConstantValues.MAX_PERCENTAGE. One button drives both
 * steps through actionButtonListener, which runs canProgress and then either switches panels or
 * calls postQuiz. The existing quizzes sit in quizzesList, the same list QuizzesPercentageAdapter
 * edits in place, so slider moves and the Calculate split change the beans that getNewQuizData
 * sends. checkTotal recomputes the sum after each change, and a successful post hands the returned
 * quiz to the registered listener before closing.
 */
package com.zenmevan.icareteachersc.grading.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizAdditionBean;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizBasicBean;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizBean;
import com.zenmevan.icareteachersc.common.Enums;
import com.zenmevan.icareteachersc.utils.AnimationUtils;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizAdditionFragment extends DialogFragment
{
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the two must stay in step.
     */
    private static final String ARG_QUIZZES_LIST = "ARG_QUIZZES_LIST";
    private static final String ARG_TERM_ID = "ARG_TERM_ID";
    private static final String ARG_CLASS_ID = "ARG_CLASS_ID";
    private static final String ARG_SUBJECT_ID = "ARG_SUBJECT_ID";
    private static final String ARG_PROVIDER_ID = "ARG_PROVIDER_ID";

    @BindView(R.id.btnCalculate)
    AppCompatButton btnCalculate;
    @BindView(R.id.tvDuplicateText)
    TextView tvDuplicate;
    @BindView(R.id.btnSave)
    AppCompatButton btnSave;
    @BindView(R.id.btnCancelQuizForm)
    AppCompatButton btnCancel;
    @BindView(R.id.pbUpdate)
    ProgressBar pbProgress;
    @BindView(R.id.rvQuizzesPercentage)
    RecyclerView rvQuizzes;
    @BindView(R.id.tvTotalPercentage)
    TextView tvTotalPercentage;
    @BindView(R.id.rlQuizInfo)
    RelativeLayout rlInfo;
    @BindView(R.id.rlPercentages)
    RelativeLayout rlPercentages;
    @BindView(R.id.etQuizTitle)
    EditText etQuizTitle;
    @BindView(R.id.etQuizMaxGrade)
    EditText etQuizGrade;
    @BindView(R.id.etQuizPercentage)
    EditText etQuizPercentage;
    @BindView(R.id.etQuizDate)
    EditText etQuizDate;

    /**
     * Holds the result of the latest checkTotal. canProgress reads it in the percentage step, so
     * it stays false until checkTotal has seen an exact total.
     */
    private boolean isTotalValid = false;
    /**
     * Starts at QUIZ_INFO and is moved to QUIZ_PERCENTAGE once; nothing moves it back, so the
     * dialog never returns to the info panel.
     */
    private Enums.QUIZ_ADDITION_STATE quizActionState = Enums.QUIZ_ADDITION_STATE.QUIZ_INFO;
    /**
     * Passed by reference to oldQuizzesAdapter, so percentage edits made there land in these same
     * beans.
     */
    private ArrayList<QuizBasicBean> quizzesList;
    private int reportTermID;
    private int selectedClassID;
    private int subjectID;
    private String providerID;

    /**
     * Set from outside through the setter rather than on attach. onDetach clears it, and postQuiz
     * skips the callback while it is null.
     */
    private OnQuizProcessFragmentInteractionListener mListener;
    private QuizzesPercentageAdapter oldQuizzesAdapter;

    public QuizAdditionFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param quizzesList List of this year's quizzes{@link QuizBasicBean}.
     * @param reportingTermId the reporting term to add the quiz at.
     * @param selectedClassID the selected classID.
     * @param subjectID the selected subjectID.
     * @param providerID the providerID of this class.
     * @return A new instance of fragment QuizAdditionFragment.
     */
    public static QuizAdditionFragment newInstance(ArrayList<QuizBasicBean> quizzesList,
                                                   int reportingTermId,
                                                   int selectedClassID,
                                                   int subjectID,
                                                   String providerID)
    {
        // The values travel in the arguments Bundle, so they are still there when the system
        // recreates the fragment. For that to work, the list's beans must be Serializable.
        QuizAdditionFragment fragment = new QuizAdditionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUIZZES_LIST, quizzesList);
        args.putInt(ARG_TERM_ID, reportingTermId);
        args.putInt(ARG_CLASS_ID, selectedClassID);
        args.putInt(ARG_SUBJECT_ID, subjectID);
        args.putString(ARG_PROVIDER_ID, providerID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // Unchecked cast of whatever newInstance stored; the value may be null, and the
            // methods that use the list check for that first.
            quizzesList = (ArrayList<QuizBasicBean>) getArguments().getSerializable(ARG_QUIZZES_LIST);
            reportTermID = getArguments().getInt(ARG_TERM_ID);
            selectedClassID = getArguments().getInt(ARG_CLASS_ID);
            subjectID = getArguments().getInt(ARG_SUBJECT_ID);
            providerID = getArguments().getString(ARG_PROVIDER_ID);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Applied on every resume, sizing the dialog window from dimension resources and giving it
        // the rounded-corner background.
        int width = getResources().getDimensionPixelSize(R.dimen.homework_wizard_box_width);
        int height = getResources().getDimensionPixelSize(R.dimen.homework_wizard_box_height);
        GeneralUtils.setDialogDimensions(getDialog(), width, height, R.drawable.background_rounded_corners);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // With cancel turned off, back presses and outside taps don't close the dialog, so it
        // closes only through Cancel or a successful save.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialogue_add_quiz, container, false);
        ButterKnife.bind(this, view);

        // The new quiz's percentage is capped at 100 before the rest is split among the existing
        // quizzes. For example, 40 with three existing quizzes gives each of them 20. With no quiz
        // list there are none to split among.
        btnCalculate.setOnClickListener(view1 ->
        {
            int quizPercentage = GeneralUtils.getIntegerValue(etQuizPercentage.getText().toString());

            if (quizPercentage > ConstantValues.MAX_PERCENTAGE)
            {
                etQuizPercentage.setText(String.format(Locale.ENGLISH, "%d", ConstantValues.MAX_PERCENTAGE));
                quizPercentage = ConstantValues.MAX_PERCENTAGE;
            }

            // The adapter is null when no quiz list was passed in, so the split is skipped.
            if (oldQuizzesAdapter != null)
                oldQuizzesAdapter.updateQuizzesPercentage(quizPercentage);
            // With at least one existing quiz, the split sums to MAX_PERCENTAGE minus the new
            // quiz's value. The refreshed total therefore lands exactly on MAX_PERCENTAGE and
            // enables Save.
            checkTotal();
        });

        etQuizDate.setOnClickListener(v -> openCalendar());

        etQuizTitle.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A duplicate title only shows the warning label; canProgress doesn't check it, so
                // it doesn't block going on.
                tvDuplicate.setVisibility(isQuizTitleFound(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        etQuizPercentage.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit to the new quiz's percentage reruns checkTotal, so the total label
                // and Save button follow the typing.
                checkTotal();
            }
        });

        // The same button acts as Next in the info step and as Save in the percentage step.
        btnSave.setOnClickListener(actionButtonListener);
        btnCancel.setOnClickListener(v ->
        {
            dismiss();
        });
        GeneralUtils.initializeRecyclerView(getActivity(), rvQuizzes, RecyclerView.VERTICAL);

        // Needs quizzesList, which onCreate has already read by the time the view is created.
        setOldQuizzesAdapter();

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    public void setOnQuizProcessFragmentInteractionListener(OnQuizProcessFragmentInteractionListener listener)
    {
        mListener = listener;
    }

    /**
     * This sets the old quizzes adapter
     */
    private void setOldQuizzesAdapter()
    {
        // With no quiz list, no adapter is made; the other methods treat a null adapter as having
        // no existing quizzes.
        if (quizzesList != null)
        {
            if (oldQuizzesAdapter == null)
            {
                // The adapter calls checkTotal back whenever the user drags one of its sliders.
                oldQuizzesAdapter = new QuizzesPercentageAdapter(quizzesList, QuizAdditionFragment.this::checkTotal);
                rvQuizzes.setAdapter(oldQuizzesAdapter);
            }
            else
                oldQuizzesAdapter.updateData(quizzesList);
        }
    }

    /**
     * @return the newly items to be saved including the quizzesList with new values of percentages and
     * the new quiz info {@link QuizAdditionBean}.
     */
    private QuizAdditionBean getNewQuizData()
    {
        QuizAdditionBean bean = new QuizAdditionBean();
        bean.addedQuizInfo = getQuizBean();

        // An empty list is sent rather than null when there are no existing quizzes.
        if (oldQuizzesAdapter != null && oldQuizzesAdapter.getItemCount() > 0)
            bean.quizzesData = oldQuizzesAdapter.getQuizzesList();
        else
            bean.quizzesData = new ArrayList<>();

        return bean;
    }

    /**
     * This gets the newly created quiz and sets it to {@link QuizBean}.
     *
     * @return the new quiz info.
     */
    private QuizBean getQuizBean()
    {
        // Built from the field texts at call time; the max grade and percentage pass through
        // GeneralUtils.getIntegerValue.
        QuizBean bean = new QuizBean();
        bean.subjectID = subjectID;
        bean.classID = selectedClassID;
        bean.academicGradingTermID = reportTermID;
        bean.quizDate = etQuizDate.getText().toString();
        bean.quizTitle = etQuizTitle.getText().toString();
        bean.quizMaxGrade = GeneralUtils.getIntegerValue(etQuizGrade.getText().toString());
        bean.quizPercentage = GeneralUtils.getIntegerValue(etQuizPercentage.getText().toString());

        return bean;
    }

    /**
     * This checks the total quizzes percentage of the existing quizzes inaddition to the
     * newly added quiz.
     */
    private void checkTotal()
    {
        int newQuizPercent = GeneralUtils.getIntegerValue(etQuizPercentage.getText().toString());

        // Example: a new quiz at 40 and existing quizzes at 20, 20 and 20 give 100. A missing or
        // empty adapter adds 0.
        int total = newQuizPercent + ((oldQuizzesAdapter == null || oldQuizzesAdapter.getItemCount() <= 0) ?
                0 : oldQuizzesAdapter.getTotalPercentages());

        String totalText = "Total (%)" + ": " + String.format(Locale.ENGLISH, "%d", total);
        tvTotalPercentage.setText(totalText);

        // Only an exact match counts, so a total one above or one below MAX_PERCENTAGE turns the
        // label red and disables Save.
        if (total == ConstantValues.MAX_PERCENTAGE)
        {
            isTotalValid = true;
            tvTotalPercentage.setTextColor(Color.GRAY);
            btnSave.setEnabled(true);
        }
        else
        {
            tvTotalPercentage.setTextColor(Color.RED);
            isTotalValid = false;
            btnSave.setEnabled(false);
        }
    }

    private void postQuiz()
    {
        // Hides Save and shows the progress bar, so the request can't be sent twice while it is
        // running.
        setCurrentState(true);
        HttpUtils request = RetrofitUtils.getRetrofit(getActivity()).create(HttpUtils.class);
        // The new quiz and the adjusted existing quizzes go together in one request body.
        Call<QuizBasicBean> call = request.postNewQuiz(getNewQuizData(), String.valueOf(providerID));
        call.enqueue(new Callback<QuizBasicBean>()
        {
            @Override
            public void onResponse(Call<QuizBasicBean> call, Response<QuizBasicBean> response)
            {
                setCurrentState(false);
                int status = response.code();

                if (response.isSuccessful())
                {
                    // Only status 200 counts. Any other response, successful or not, falls through
                    // to the failure toast and leaves the dialog open.
                    if (status == 200)
                    {
                        if (mListener != null)
                            mListener.onQuizAdded(response.body());

                        dismiss();
                        return;
                    }
                }

                Toast.makeText(getActivity(), getString(R.string.stringQuizSaveFailed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<QuizBasicBean> call, Throwable t)
            {
                // On a network or parsing failure, the button comes back and the entered data
                // stays, so the user can try again.
                setCurrentState(false);
                Toast.makeText(getActivity(), getString(R.string.stringQuizSaveFailed), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setCurrentState(boolean isInProcess)
    {
        if (isInProcess)
        {
            btnSave.setEnabled(false);
            btnSave.setVisibility(View.GONE);
            pbProgress.setVisibility(View.VISIBLE);
        }
        else
        {
            btnSave.setEnabled(true);
            pbProgress.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    private void openCalendar()
    {
        Calendar currentCal = GeneralUtils.dateStringToCalendar(etQuizDate.getText().toString(), -1, -1, -1);

        // The chosen date is written as month-day-year without zero padding. monthOfYear is
        // 0-based, so a picked month index 0 is written as 1.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance
                ((dialog, year, monthOfYear, dayOfMonth) -> etQuizDate.setText(String.format(Locale.ENGLISH, "%d-%d-%d",
                        monthOfYear + 1, //starts from 0
                        dayOfMonth,
                        year)),
                        currentCal.get(Calendar.YEAR),
                        currentCal.get(Calendar.MONTH),
                        currentCal.get(Calendar.DATE));

        // Closes the picker when the activity pauses instead of leaving it showing.
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), ConstantValues.FRAGMENT_TAG_DATE_PICKER);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setAccentColor(ContextCompat.getColor(getActivity(), R.color.orangeColor));
    }

    /**
     * This button click listener is used to enclose moving from the first part of this dialogue to seconed
     * part and the saving. The state is used to make sure the data added is acceptable.
     */
    View.OnClickListener actionButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Validates the current step first; a failed check ignores the tap without any
            // message.
            if (canProgress())
            {
                if (quizActionState == Enums.QUIZ_ADDITION_STATE.QUIZ_INFO)
                {
                    // Fades out the info panel while shifting it one pixel left. When the
                    // animation ends, it hides that panel and slides in the percentages panel from
                    // the right.
                    rlInfo.animate().translationX(-1).alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animator)
                        {
                            super.onAnimationEnd(animator);
                            rlInfo.setVisibility(View.GONE);

                            rlPercentages.setVisibility(View.VISIBLE);
                            rlPercentages.setAnimation(AnimationUtils.inFromRightAnimation());
                            animator.cancel();
                        }
                    });
                    // The state switches at once, before the animation ends, so a second tap
                    // during the fade is judged by the percentage-step rules.
                    checkTotal();
                    quizActionState = Enums.QUIZ_ADDITION_STATE.QUIZ_PERCENTAGE;
                    // Relabels the shared button as Save for the second step.
                    btnSave.setText(getContext().getResources().getString(R.string.actionButtonSave));
                }
                else if (quizActionState == Enums.QUIZ_ADDITION_STATE.QUIZ_PERCENTAGE)
                    postQuiz();
            }
        }
    };

    /**
     * This checks the data validity to check mark the data progress state.
     * {@link Enums.QUIZ_ADDITION_STATE}.
     *
     * @return true if the user can progress, otherwise false.
     */
    private boolean canProgress()
    {
        boolean canProgress = false;

        // Step one needs the date, title and max grade all non-empty; the percentage field isn't
        // checked here.
        if (quizActionState == Enums.QUIZ_ADDITION_STATE.QUIZ_INFO)
        {
            if (GeneralUtils.isNullOrEmpty(etQuizDate.getText().toString()) ||
                    GeneralUtils.isNullOrEmpty(etQuizTitle.getText().toString()) ||
                    GeneralUtils.isNullOrEmpty(etQuizGrade.getText().toString()))
            {
                canProgress = false;
            }
            else
                canProgress = true;
        }
        else if (quizActionState == Enums.QUIZ_ADDITION_STATE.QUIZ_PERCENTAGE)
        {
            // Step two rejects a title that reads as a number, and any total that isn't exactly
            // MAX_PERCENTAGE.
            if (GeneralUtils.isNumeric(etQuizTitle.getText().toString()) || !isTotalValid)
            {
                canProgress = false;
            }
            else
                canProgress = true;
        }

        return canProgress;
    }

    private boolean isQuizTitleFound(String quizTitle)
    {
        boolean isFound = false;

        // An empty title, or a missing or empty list, never counts as a duplicate. The comparison
        // ignores case, so "Quiz 1" matches "quiz 1".
        if (!GeneralUtils.isNullOrEmpty(quizTitle) && quizzesList != null && quizzesList.size() > 0)
        {
            for (QuizBasicBean quizBasicBean : quizzesList)
            {
                if (quizBasicBean.quizTitle.equalsIgnoreCase(quizTitle))
                {
                    isFound = true;
                    break;
                }
            }
        }

        return isFound;
    }

    /**
     * Implemented by the screen that opens this dialog and registered through
     * setOnQuizProcessFragmentInteractionListener.
     */
    public interface OnQuizProcessFragmentInteractionListener
    {
        /**
         * This gets called when a new quiz is added to the list.
         * @param addedQuiz the quiz added.
         */
        void onQuizAdded(QuizBasicBean addedQuiz);
    }
}
