/*
 * Runs the grading screen for one class. When the view is created it requests the provider's
 * grading data, selects the first subject and term, and lets the user narrow down from subject
 * dialog to term swipe to subterm dialog to a quiz, whose child grades are then fetched and
 * listed. A term of type 2 skips the subterm and quiz steps and loads its grades straight away.
 * The selection indices, selectedTerm, selectedSubTerm, quizzesList and selectedAssessment are
 * shared state that the choosers reset from the top level down whenever a higher choice changes.
 * Grades are edited in a picker dialog and the date in a date picker, and the assessment's date
 * and grades are posted when the activity's save action fires.
 */
package com.zenmevan.icareteachersc.grading;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.beans.grading.AcademicGradingSubTermBean;
import com.zenmevan.icareteachersc.beans.grading.AcademicGradingTermBean;
import com.zenmevan.icareteachersc.beans.grading.AcademicSubjectBean;
import com.zenmevan.icareteachersc.beans.grading.AssessmentDataBean;
import com.zenmevan.icareteachersc.beans.grading.ChildQuizGradeBean;
import com.zenmevan.icareteachersc.beans.grading.ProviderGradingDataBean;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizBasicBean;
import com.zenmevan.icareteachersc.beans.grading.quizzes.QuizDataPostBean;
import com.zenmevan.icareteachersc.customwidgets.HorizontalSwipe;
import com.zenmevan.icareteachersc.grading.quiz.QuizAdditionFragment;
import com.zenmevan.icareteachersc.main.ActionButtonUpdateListener;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.main.MainFragment;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.GradingUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.ItemValueUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildrenGradingFragment extends MainFragment implements
ActionButtonUpdateListener, ChildrenGradingAdapter.onDataRequest, DatePickerDialog.OnDateSetListener {

    private static final int HEADER_TYPE_TERM = 1;
    private static final int HEADER_TYPE_EXAM = 2;

    @BindView(R.id.hsTermChooser)
    HorizontalSwipe termChooser;

    @BindView(R.id.tvSubjectTitle)
    TextView tvSubject;

    @BindView(R.id.tvSelectedSubTerm)
    TextView tvSelectedSubTerm;

    @BindView(R.id.tvSelectedQuiz)
    TextView tvSelectedQuiz;

    @BindView(R.id.layoutQuizDate)
    ConstraintLayout layoutQuizDate;

    @BindView(R.id.tvQuizDate)
    TextView tvQuizDate;

    @BindView(R.id.btnQuizCalendar)
    Button btnQuizCalendar;

    @BindView(R.id.imgPublished)
    ImageView imgQuizPublished;

    @BindView(R.id.rvChildrenGrades)
    RecyclerView rvChildren;

    /**
     * Each index is -1 while nothing is chosen. The same value is passed as the preselection of
     * the single-choice dialogs, so no row starts checked.
     */
    private int selectedSubjectIndex = -1;
    private int selectedTermIndex = -1;
    private int selectedSubTermIndex = -1;
    private int selectedQuizIndex = -1;

    private boolean canProviderUpdate = false;

    /**
     * Holds the quizzes of the selected subterm. It is replaced by an empty list before each fetch
     * and on every term change, so the quiz chooser sees no quizzes until a reply arrives.
     */
    private ArrayList<QuizBasicBean> quizzesList;
    /**
     * Holds the last successful getGradingInfo reply, which every chooser reads for its subjects
     * and terms.
     */
    private ProviderGradingDataBean gradingInfo;
    private AcademicGradingTermBean selectedTerm;
    private AcademicGradingSubTermBean selectedSubTerm;
    private ChildrenGradingAdapter childrenAdapter;
    /**
     * Holds the grades, limits and date of the quiz on screen. It is null after a term change
     * until a grade request succeeds, and while it is null saving stays off.
     */
    private AssessmentDataBean selectedAssessment;
    //
    // Fragment functions
    //
    public static ChildrenGradingFragment newInstance(int classID) {
        ChildrenGradingFragment fragment = new ChildrenGradingFragment();
        Bundle args = new Bundle();
        // Stores the class id in the fragment arguments under ARG_SELECTED_CLASS.
        args.putInt(ConstantValues.ARG_SELECTED_CLASS, classID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receives action button clicks only while resumed, and sets the add-quiz button with
        // false as its flag.
        parentActivity.setActionButtonListener(this);
        parentActivity.updateActionButton(MainActivity.HOME_ACTION_BUTTONS.ACTION_ADD_QUIZ, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the listener so the activity no longer calls into a paused fragment.
        parentActivity.setActionButtonListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grading, container, false);
        ButterKnife.bind(this, rootView);
        //
        // Init grades recycler view
        DividerItemDecoration itemDecor = new DividerItemDecoration(rvChildren.getContext(), DividerItemDecoration.VERTICAL);
        rvChildren.addItemDecoration(itemDecor);
        // init UI elements
        imgQuizPublished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the published mark opens an informational dialog built from the
                // dialogue_about_feature layout.
                new MaterialDialog.Builder(parentActivity)
                    .customView(R.layout.dialogue_about_feature, false)
                    .show();
            }
        });

        tvSelectedQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseQuiz();
            }
        });

        tvSelectedSubTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSubTerm();
            }
        });
        tvSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSubject();
            }
        });

        // The calendar button and the date text open the same picker, and renderQuizData enables
        // or disables them together.
        btnQuizCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCalendarRequest();
            }
        });

        tvQuizDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCalendarRequest();
            }
        });
        // The adapter gets this fragment as its onDataRequest callback, and its grade input
        // requests reach openGradePicker.
        childrenAdapter = new ChildrenGradingAdapter(parentActivity, this);
        rvChildren.setAdapter(childrenAdapter);
        // Grading data is requested each time the view is created, so coming back to this fragment
        // reloads subjects and terms and resets every choice.
        getProviderGradingData(Integer.toString(selectedClass));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //
    // Private functions
    //

    //
    // Get the list of students that belong to the specified quiz
    //
    private void getChildrenQuizGrades(final int quizID) {
        // Needs selectedTerm to be set. For type 2 terms, which have no quiz choice, the quiz id
        // is -1. Without a valid subject nothing is requested and the list stays as it was.
        String strSelectedClass = String.valueOf(selectedClass);
        String termID = String.valueOf(selectedTerm.gradingTermID);

        int subjectID = getSubjectID();
        if (subjectID == -1) {
            return;
        }
        HttpUtils client = retrofit.create(HttpUtils.class);
        Call<AssessmentDataBean> assessmentDataCall = client.getAssessmentData(String.valueOf(subjectID), termID, String.valueOf(quizID), providerID, strSelectedClass);
        assessmentDataCall.enqueue(new Callback<AssessmentDataBean>() {
            @Override
            public void onResponse(Call<AssessmentDataBean> call, Response<AssessmentDataBean> response) {
                int httpCode = response.code();
                // Only a 200 reply is rendered. Any other code keeps the previous grades on screen
                // and shows a toast.
                if (response.isSuccessful() && httpCode == HttpURLConnection.HTTP_OK) {
                    renderQuizData(response.body());
                } else {
                    Toast.makeText(parentActivity, "Error retrieving grade list", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<AssessmentDataBean> call, Throwable t) {
                Toast.makeText(parentActivity, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Put the quiz data (date, maxGrade, passGrade, childrenData, etc.) inside their corresponding views and enable date input
    //
    private void renderQuizData(AssessmentDataBean assessmentDataBean) {
        // The assessment is stored before the adapter update because setChildrenGradesAdapter
        // reads it. Saving is switched on only if the selected term allows updates.
        selectedAssessment = assessmentDataBean;
        setChildrenGradesAdapter();
        // A missing date defaults to today in DATE_FORMAT_2, the same form that openCalendar
        // parses. A save then posts a date even if the user never opens the picker.
        if (GeneralUtils.isNullOrEmpty(selectedAssessment.assessmentDate)) {
            selectedAssessment.assessmentDate = GeneralUtils.getCurrentDate(GeneralUtils.DATE_FORMAT_2);
        }
        imgQuizPublished.setVisibility(selectedAssessment.isPublished ? View.VISIBLE : View.GONE);
        tvQuizDate.setText(GeneralUtils.dateChangeFormat(selectedAssessment.assessmentDate, GeneralUtils.DATE_FORMAT_2, GeneralUtils.DETAILED_DATE_FORMAT));
        layoutQuizDate.setVisibility(View.VISIBLE);
        // enable and disable calendar button based on permission
        if (selectedTerm.canUpdate) {
            tvQuizDate.setEnabled(true);
            btnQuizCalendar.setEnabled(true);
            btnQuizCalendar.setVisibility(View.VISIBLE);
        } else {
            tvQuizDate.setEnabled(false);
            btnQuizCalendar.setEnabled(false);
            btnQuizCalendar.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleSave(boolean canSave) {
        // The flag lives on the activity, and invalidateOptionsMenu asks the activity to rebuild
        // its menu so the change shows.
        parentActivity.canSaveGrades = canSave;
        parentActivity.invalidateOptionsMenu();
    }

    // Fetch the quizzes of the selected subterm
    //
    private void getQuizzes() {
        // The list is cleared before the subject check, so even an invalid subject leaves the
        // chooser empty. Only a 200 reply fills it; other codes fail without a message and the
        // chooser then treats the subterm as having no quizzes.
        clearQuizzes();
        String strSelectedClass = String.valueOf(selectedClass);
        String subTermID = String.valueOf(selectedSubTerm.subTermID);
        int subjectID = getSubjectID();
        if (subjectID == -1) {
            return;
        }
        HttpUtils client = retrofit.create(HttpUtils.class);
        Call<ArrayList<QuizBasicBean>> quizListCall = client.getSubTermQuizzes(String.valueOf(subjectID), subTermID, false, providerID, strSelectedClass);
        quizListCall.enqueue(new Callback<ArrayList<QuizBasicBean>>() {
            @Override
            public void onResponse(Call<ArrayList<QuizBasicBean>> call, Response<ArrayList<QuizBasicBean>> response) {
                int httpCode = response.code();
                if (response.isSuccessful() && httpCode == HttpURLConnection.HTTP_OK) {
                    // Only the list is stored and no view changes; it is read the next time
                    // chooseQuiz runs.
                    quizzesList = response.body();

                }
            }

            @Override
            public void onFailure(Call<ArrayList<QuizBasicBean>> call, Throwable t) {
                Toast.makeText(parentActivity, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //
    // Save the quiz or midterm list of grades or just the quiz date.
    //
    private void postQuizzes(final QuizDataPostBean postBean) {
        // postBean carries the assessment id, its current date and the reduced grade list built in
        // onActionButtonClicked.
        HttpUtils quizPostRequestClient = retrofit.create(HttpUtils.class);

        Call<Void> quizPostCall = quizPostRequestClient.postGrades(postBean, providerID);
        quizPostCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int httpCode = response.code();
                if (response.isSuccessful() && httpCode == HttpURLConnection.HTTP_OK) {
                    Toast.makeText(parentActivity, "Saved Successfully", Toast.LENGTH_SHORT).show();
                    // On success the saved date is copied into the matching cached quiz, so the
                    // quiz dialog shows it without a refetch. For type 2 terms the cached list is
                    // empty and nothing changes.
                    for (QuizBasicBean quiz : quizzesList) {
                        if (quiz.quizID == postBean.quizID) {
                            quiz.quizDate = postBean.quizDate;
                            break;
                        }
                    }
                } else {
                    Toast.makeText(parentActivity, "Error saving data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(parentActivity, parentActivity.getString(R.string.servererror), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //
    // Obtain the grading data for the given class
    //
    private void getProviderGradingData(String classID) {
        HttpUtils client = retrofit.create(HttpUtils.class);

        Call<ProviderGradingDataBean> gradingDataCall = client.getGradingInfo(classID, providerID);
        gradingDataCall.enqueue(new Callback<ProviderGradingDataBean>() {
            @Override
            public void onResponse(Call<ProviderGradingDataBean> call, Response<ProviderGradingDataBean> response) {
                int httpCode = response.code();
                if (response.isSuccessful() && httpCode == HttpURLConnection.HTTP_OK) {
                    // A successful reply replaces gradingInfo and rebuilds every chooser through
                    // renderGradingData.
                    gradingInfo = response.body();
                    renderGradingData();
                }
            }

            @Override
            public void onFailure(Call<ProviderGradingDataBean> call, Throwable t) {
                // A failed request clears all selections and views, unless the fragment has been
                // detached meanwhile. A response other than 200 leaves the current data as it is.
                if (!isAdded()) return;
                resetData();
                Toast.makeText(getActivity(), "Could not retrieve grading data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resetData() {
        // The subject and term indices are left alone here; renderGradingData sets the subject
        // index again when subjects exist.
        selectedQuizIndex = -1;
        selectedSubTermIndex = -1;
        termChooser.clearElements();
        selectedTerm = null;
        tvSelectedQuiz.setVisibility(View.GONE);
        tvSubject.setText(getString(R.string.selectSubject));
        tvSelectedQuiz.setText(getString(R.string.selectQuiz));
        tvSelectedSubTerm.setText(getString(R.string.selectSubTerm));
        // The subject and subterm labels stay disabled until renderGradeData enables them after a
        // load with subjects.
        tvSubject.setEnabled(false);
        tvSelectedSubTerm.setEnabled(false);

        clearQuizzes();
        clearGrades();
    }

    //
    // Put the provider grading data inside their corresponding views, objects, and arrays
    //
    private void renderGradingData() {
        // The reply can arrive after the fragment is detached, and getString would then throw, so
        // nothing is rendered.
        if (!isAdded()) {
            return;
        }
        resetData();
        // Without subjects every chooser stays reset and disabled. For example, two subjects and
        // three terms select subject 0 and term 0 and fill the swipe with three term labels; if
        // the first term has type 2, a grade request starts at once.
        if (gradingInfo != null && gradingInfo.providedSubjects != null && gradingInfo.providedSubjects.size() > 0) {
            selectedSubjectIndex = 0;
            if (gradingInfo.providedTerms != null && gradingInfo.providedTerms.size() > 0) {
                termChooser.initSwipe(ItemValueUtils.getTermsItemValue(gradingInfo.providedTerms));
                termChooser.setOnSwipeListener(new HorizontalSwipe.OnSwipeListener() {
                    @Override
                    public void onValueChange(int newValue) {
                        onTermSelected(newValue);
                    }
                });
                onTermSelected(0);
            }
            // Runs after onTermSelected, so a type 2 grade request is still pending and
            // selectedAssessment is null. Saving stays off until the reply reaches renderQuizData.
            renderGradeData();
        }
    }

    //
    // Display a dialog that has the list of all subjects offered by the provider and allows him to select
    // which he wants to display
    //
    private void chooseSubject() {
        if (gradingInfo == null) {
            return;
        }
        if (gradingInfo.providedSubjects != null && gradingInfo.providedSubjects.size() > 0) {
            List<String> itemList = new ArrayList<>(gradingInfo.providedSubjects.size());
            for (AcademicSubjectBean subjectBean : gradingInfo.providedSubjects) {
                // Objects.toString with a null default keeps a null title as null instead of
                // turning it into the text "null".
                itemList.add(Objects.toString(subjectBean.subjectTitle, null));
            }
            new MaterialDialog.Builder(parentActivity)
                    .title(R.string.titleSelectSubject)
                    .items(itemList)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(selectedSubjectIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Picking the subject that is already selected does nothing. Picking a
                            // different one re-runs the current term selection, if any, which clears
                            // the subterm and quiz choices and refetches grades for type 2 terms.
                            if (selectedSubjectIndex != which) {
                                tvSubject.setText(text);
                                selectedSubjectIndex = which;
                                if (selectedTerm != null) onTermSelected(selectedTermIndex);
                            }
                            return true;
                        }
                    }).show();
        }
    }


    //
    // Display a dialog containing the subterm's quizzes to choose from
    //
    private void chooseQuiz() {
        // Expects selectedTerm and selectedSubTerm to be set; after each reset or term change the
        // quiz label stays hidden until a subterm is picked. Adding a quiz needs an updatable
        // term, a delegated subject, a term type other than 2 and a subterm not marked final. For
        // example, canUpdate true, delegation true, type 1 and isFinal false allow adding, while
        // isFinal true removes the option.
        boolean isDelegated = (selectedTerm.canUpdate) && (selectedSubjectIndex >= 0) &&
                (gradingInfo.providedSubjects != null) && (gradingInfo.providedSubjects.size() > selectedSubjectIndex) &&
                gradingInfo.providedSubjects.get(selectedSubjectIndex).delegation;
        boolean isSubTermOpenForEdit = (selectedTerm.gradingTermType != 2) && !selectedSubTerm.isFinal;
        boolean hasAssessmentAddPrivilege = isDelegated && isSubTermOpenForEdit;
        //
        // If there are quizzes associated with the selected subterm then render them
        //
        if (quizzesList != null && quizzesList.size() > 0) {
            // build quizzes list
            List<String> quizzesStringList = new ArrayList<>(quizzesList.size());
            for( QuizBasicBean quiz : quizzesList) {
                // Each row shows the title and the date on two lines. trim drops the trailing
                // newline when the date is empty, so "Quiz 1\n" becomes "Quiz 1".
                quizzesStringList.add(String.format(Locale.ENGLISH,"%s\n%s", quiz.quizTitle, quiz.quizDate).trim());
            }

            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(parentActivity)
                    .title(R.string.titleSelectAssessment)
                    .items(quizzesStringList)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(selectedQuizIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // A which of -1 is ignored and keeps the current quiz. A real pick
                            // loads that quiz's grades, and the dialog is then dismissed
                            // explicitly.
                            if (which != -1) {
                                selectedQuizIndex = which;
                                tvSelectedQuiz.setText(quizzesList.get(selectedQuizIndex).quizTitle);
                                getChildrenQuizGrades(quizzesList.get(selectedQuizIndex).quizID);
                                dialog.dismiss();
                            }
                            return true;
                        }
                    });
            if (hasAssessmentAddPrivilege) {
                // The add button opens the quiz addition dialog, and that dialog's callback
                // selects the new quiz.
                dialogBuilder.positiveText(getString(R.string.stringAddAssessment))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                openQuizFragment();
                            }
                        });
            }

            dialogBuilder.show();
        }
        // if no quizzes then offer to add one
        else {
            // With no quizzes, a user who holds the add privilege is offered to create one; anyone
            // else only gets a toast.
            if (hasAssessmentAddPrivilege) {
                AlertDialog.Builder addDialogBuilder = new AlertDialog.Builder(parentActivity, R.style.AlertDialogStyle);
                addDialogBuilder.setTitle(getResources().getString(R.string.stringNoAssessment))
                        .setMessage(getResources().getString(R.string.stringRequestAssessmentAddition));
                addDialogBuilder.setPositiveButton(getResources().getString(R.string.actionButtonAdd), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openQuizFragment();
                        dialog.dismiss();
                    }
                });

                addDialogBuilder.setNegativeButton(getString(R.string.btnCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                addDialogBuilder.show();
            } else {
                Toast.makeText(parentActivity, getResources().getString(R.string.stringNoAssessment), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Display a dialog containing the term's subterms to choose from
    //
    private void chooseSubTerm() {
        if (gradingInfo == null) {
            return;
        }
        // Needs a selected term that has subterms; before the first load, or after a failed one,
        // nothing happens.
        if (selectedTerm != null && selectedTerm.subTerms.size() > 0) {
            List<String> itemList = new ArrayList<>(selectedTerm.subTerms.size());
            for (AcademicGradingSubTermBean subTermBean : selectedTerm.subTerms) {
                itemList.add(Objects.toString(subTermBean.subTermTitle, null));
            }
            new MaterialDialog.Builder(parentActivity)
                    .title(R.string.titleSelectSubTerm)
                    .items(itemList)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(selectedSubTermIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Any pick, even the current subterm, clears the quiz choice and the
                            // grades and refetches quizzes. This is the only place that makes the
                            // quiz label visible.
                            if (which != -1) {
                                tvSelectedQuiz.setVisibility(View.VISIBLE);
                                selectedQuizIndex = -1;
                                tvSelectedQuiz.setText(parentActivity.getString(R.string.selectQuiz));
                                selectedSubTermIndex = which;
                                selectedSubTerm = selectedTerm.subTerms.get(selectedSubTermIndex);
                                tvSelectedSubTerm.setText(selectedSubTerm.subTermTitle);
                                clearGrades();
                                getQuizzes();
                            }
                            return true;
                        }
                    }).show();
        }
    }

    // Show the selected subject and its grades
    //
    private void renderGradeData() {
        // Called only when subjects exist and selectedSubjectIndex has just been set to 0.
        tvSubject.setText(gradingInfo.providedSubjects.get(selectedSubjectIndex).subjectTitle);
        setChildrenGradesAdapter();
        tvSubject.setEnabled(true);
        tvSelectedSubTerm.setEnabled(true);
    }

    private void setChildrenGradesAdapter() {
        // Without an assessment the rows are left unchanged and only saving is disabled. With one,
        // the rows are editable and saving is enabled exactly when the selected term allows
        // updates.
        if(selectedAssessment != null) {
            childrenAdapter.updateData(
                    selectedAssessment.childrenGradeList,
                    selectedAssessment.maxGrade,
                    selectedAssessment.passGrade,
                    selectedTerm.canUpdate
            );
            toggleSave(selectedTerm.canUpdate);
        }
        else {
            toggleSave(false);
        }
    }

    private void clearQuizzes() {
        // A new list object replaces the old one, so any earlier reference to the old list keeps
        // its contents.
        quizzesList = new ArrayList<>();
    }

    // Clear the Grades table and hide the quiz date
    //
    private void clearGrades() {
        // Empties the rows, turns saving off and hides the date row; used whenever the displayed
        // grades no longer match the current choices.
        if (childrenAdapter != null) {
            childrenAdapter.updateData(new ArrayList<ChildQuizGradeBean>());
        }
        toggleSave(false);
        layoutQuizDate.setVisibility(View.GONE);
    }

    //
    // Called when a new term is selected from the horizontal swipe
    //
    private void onTermSelected(int termIndex) {
        // assign the new index
        this.selectedTermIndex = termIndex;
        // reset values to default
        selectedQuizIndex = -1;
        selectedSubTermIndex = -1;
        selectedAssessment = null;
        selectedSubTerm = null;
        tvSelectedQuiz.setText(parentActivity.getString(R.string.selectQuiz));
        tvSelectedSubTerm.setText(parentActivity.getString(R.string.selectSubTerm));
        // hide quiz list
        tvSelectedQuiz.setVisibility(View.GONE);

        // Also called from chooseSubject with the same index to refresh after a subject change.
        // termIndex must lie within providedTerms, the list the swipe was filled from.
        selectedTerm = gradingInfo.providedTerms.get(termIndex);
        clearQuizzes();
        // Type 2 hides the subterm and quiz labels (INVISIBLE, so they keep their space but take
        // no taps) and loads the term's grades at once with quiz id -1. Type 1 shows the subterm
        // label and waits for a subterm pick. Any other type leaves the subterm label and the
        // grades as they were.
        switch (selectedTerm.gradingTermType) {
            case 2:
                tvSelectedSubTerm.setVisibility(View.INVISIBLE);
                tvSelectedQuiz.setVisibility(View.INVISIBLE);
                getChildrenQuizGrades(-1);
                break;

            case 1:
                tvSelectedSubTerm.setVisibility(View.VISIBLE);
                clearGrades();
                break;
        }
    }

    //
    // Launch Grade Picker Dialog
    //
    private void openGradePicker(ChildQuizGradeBean child) {
        // Remove open pickers
        FragmentManager fragmentManager = getFragmentManager();
        // Removing any picker under the same tag keeps at most one picker open.
        Fragment prev = fragmentManager.findFragmentByTag(ConstantValues.FRAGMENT_TAG_GRADE_PICKER);
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commit();
        }
        // Create a new picker, set its listener, and launch it
        GradePickerFragment newFragment = GradePickerFragment.newInstance(child, selectedAssessment.maxGrade, selectedAssessment.passGrade);
        newFragment.setOnGradeChooseFragmentInteractionListener(new GradePickerFragment.OnGradeChooserFragmentInteractionListener() {
            @Override
            public void onChildGradeSet(ChildQuizGradeBean child) {
                // Redraws every row after a grade is set, because the adapter is not told which
                // row changed.
                childrenAdapter.notifyDataSetChanged();
            }
        });
        newFragment.setTargetFragment(ChildrenGradingFragment.this, 20);
        newFragment.show(fragmentManager, ConstantValues.FRAGMENT_TAG_GRADE_PICKER);
    }

    //
    //  ChildrenGradingAdapter.onDataRequest Implementation
    //
    @Override
    public void onGradeInputRequest(ChildQuizGradeBean child) {
        openGradePicker(child);
    }

    //
    //  ActionButtonUpdateListener Implementation
    //
    @Override
    public void onActionButtonClicked(ActionButtonUpdateListener.ACTION_TYPE action) {
        // Reads selectedAssessment, which setChildrenGradesAdapter requires before it enables
        // saving. The posted date is the one on screen, either picked in the date picker or
        // defaulted to today. The grades come from the adapter's current data, reduced by
        // GradingUtils.getMinifiedGradeList.
        if (action == ActionButtonUpdateListener.ACTION_TYPE.ACTION_SAVE_GRADES && childrenAdapter != null) {
            QuizDataPostBean postBean = new QuizDataPostBean();
            postBean.quizID = selectedAssessment.assessmentID;
            postBean.quizDate = selectedAssessment.assessmentDate;
            postBean.gradesList = GradingUtils.getMinifiedGradeList(childrenAdapter.getChildrenData());
            postQuizzes(postBean);
        }
    }

    @Override
    public void onClassChange() {
        // Reloads for the new class; renderGradingData then resets every choice.
        getProviderGradingData(Integer.toString(selectedClass));
    }

    //
    // Show or hide the offline alert
    //
    @Override
    public void onConnectionChange(boolean showOfflineAlert) {
        // The offline alert view may be absent, so it is checked before use.
        if(offlineAlert != null) {
            offlineAlert.setVisibility(showOfflineAlert ? View.VISIBLE : View.GONE);
        }
    }

    //
    //  Date input listener override
    //
    @Override
    public void onCalendarRequest() {
        // Both date views call this listener method as well.
        openCalendar();
    }

    //
    // Open the calendar dialog and pick the date
    //
    private void openCalendar() {
        Calendar cal;
        if(selectedAssessment != null && !GeneralUtils.isNullOrEmpty(selectedAssessment.assessmentDate)) {
            // The picker starts on the assessment's date parsed as DATE_FORMAT_2, or on today.
            // Calendar.MONTH is zero-based, and onDateSet adds 1 to match.
            cal = GeneralUtils.dateStringToCalendar(selectedAssessment.assessmentDate, GeneralUtils.DATE_FORMAT_2);
        }
        else {
            cal = Calendar.getInstance();
        }

        // date picker dialog
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        dpd.dismissOnPause(true);
        // Version and accent colour are set after show on the same dialog instance.
        dpd.show(parentActivity.getSupportFragmentManager(), ConstantValues.FRAGMENT_TAG_DATE_PICKER);
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        dpd.setAccentColor(ContextCompat.getColor(parentActivity, R.color.orangeColor));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and no field is zero-padded. For example,
        // monthOfYear 0 and dayOfMonth 5 give a string beginning "1/5/", which is read back as
        // DATE_FORMAT_2.
        String selectedDate = String.format(
                Locale.ENGLISH,
                "%d/%d/%d",
                monthOfYear+1, dayOfMonth, year
        );
        // update assessment data
        if(selectedAssessment != null) {
            // Only local state changes; the new date reaches the server with the next save.
            // Without an assessment only the label changes.
            selectedAssessment.assessmentDate = selectedDate;
        }
        // update UI
        tvQuizDate.setText(GeneralUtils.dateChangeFormat(selectedDate, GeneralUtils.DATE_FORMAT_2, GeneralUtils.DETAILED_DATE_FORMAT));
    }

    private void openQuizFragment() {
        // Remove open dialogs
        FragmentManager fragmentManager = getFragmentManager();
        // Removing a dialog under the same tag keeps at most one add-quiz dialog open.
        Fragment prev = fragmentManager.findFragmentByTag(ConstantValues.FRAGMENT_TAG_ADD_QUIZ);
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commit();
        }
        // create fragment instance
        QuizAdditionFragment quizAddition = QuizAdditionFragment.newInstance(quizzesList, selectedSubTerm.subTermID, selectedClass, getSubjectID(), providerID);
        quizAddition.setOnQuizProcessFragmentInteractionListener(new QuizAdditionFragment.OnQuizProcessFragmentInteractionListener() {
            @Override
            public void onQuizAdded(QuizBasicBean newQuiz) {
                if(quizzesList != null) {
                    // The new quiz is appended and selected by its last index; with three quizzes
                    // it becomes index 3. Its grades are then fetched as if it had been picked.
                    quizzesList.add(newQuiz);
                    // set UI and values
                    selectedQuizIndex = quizzesList.size() - 1;
                    tvSelectedQuiz.setText(newQuiz.quizTitle);
                    // get its grades
                    getChildrenQuizGrades(newQuiz.quizID);
                }
            }
        });
        quizAddition.setTargetFragment(ChildrenGradingFragment.this, 20);
        quizAddition.show(fragmentManager, ConstantValues.FRAGMENT_TAG_ADD_QUIZ);
    }

    private int getSubjectID() {
        if(selectedSubjectIndex != -1 && gradingInfo != null &&
                gradingInfo.providedSubjects != null &&
                gradingInfo.providedSubjects.size() > selectedSubjectIndex) {
            // Returns the selected subject's id, or -1 when nothing is chosen or the index is out
            // of range; callers stop their request on -1.
            return gradingInfo.providedSubjects.get(selectedSubjectIndex).subjectID;
        }
        return -1;
    }
}
