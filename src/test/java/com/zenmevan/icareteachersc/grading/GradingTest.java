/*
 * Robolectric tests of the grading page: each logs the seeded teacher in, opens the grading tab
 * and works its subject, sub-term and quiz choosers, the grade rows and the add-quiz form, then
 * checks the screen or the stub backend's JSON state. The helpers share the main and page fields
 * that openGrading sets, so openGrading, or login plus the page lookup, must run before text, row,
 * grade or pick. List choices go through pick on the latest dialog. Page loads are awaited with
 * settle, and backend changes with waitFor, because the requests finish on other threads.
 */
package com.zenmevan.icareteachersc.grading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.main.ChildrenFragment;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.main.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.OkHttpClient;

public class GradingTest extends AppTestBase {

    /**
     * Set by openGrading, or by login directly; the helpers read the page's views through page and
     * find dialog fragments through main.
     */
    private MainActivity main;
    private MainFragment page;

    @Test
    public void gradesOfAQuizAreEditedAndSaved() {
        openGrading();
        page.getView().findViewById(R.id.tvSubjectTitle).performClick();
        // Subject position 1 is English in the seed; position 0 is Arabic, which openGrading
        // checks.
        pick(1);
        assertEquals("English", text(R.id.tvSubjectTitle));
        // openQuiz(1) picks the first sub-term, then item 0 of its quiz chooser.
        openQuiz(1);
        assertEquals("Dictation", text(R.id.tvSelectedQuiz));
        // Seeded grades: the first row starts at 0 and the fourth at 9, both out of 10.
        assertEquals("0/10", grade(0));
        assertEquals("9/10", grade(3));
        // Lina's grade by the seek bar (one key step), Adam's on the number pad
        SeekBar bar = row(0).findViewById(R.id.sbChildGrade);
        // One right key step moves the bar up by one unit, shown as 1/10.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("1/10", grade(0));
        row(1).findViewById(R.id.rlGrade).performClick();
        idle();
        // The number pad is a dialog fragment found by its tag once idle has let the transaction
        // run.
        View pad = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_GRADE_PICKER")).getView();
        pad.findViewById(R.id.btnNumber6).performClick();
        pad.findViewById(R.id.btnDone).performClick();
        idle();
        assertEquals("6/10", grade(1));
        page.getView().findViewById(R.id.btnQuizCalendar).performClick();
        // Months count from 0, as in Calendar, so 9 is October and the label becomes Sat, 12 Oct
        // 2024.
        pickDate(main, 2024, 9, 12);
        assertEquals("Sat, 12 Oct 2024", text(R.id.tvQuizDate));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.miGrades).isVisible());
        // Choosing the grades menu item sends the quiz date and the grades to the backend.
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.miGrades));
        JsonObject quiz = quiz(505);
        // quiz is the element inside backend.state, so the wait sees the stored date change; the
        // date is stored month first, 10/12/2024 for 12 October.
        waitFor(() -> quiz.get("quiz_date").getAsString().equals("10/12/2024"));
        JsonObject grades = quiz.getAsJsonObject("grades");
        // Grades are keyed by child id as strings: 11 and 12 carry the two edits, and 14 keeps its
        // seeded 9.
        assertEquals(1, grades.get("11").getAsDouble(), 0);
        assertEquals(6, grades.get("12").getAsDouble(), 0);
        assertEquals(9, grades.get("14").getAsDouble(), 0);

        // reopening the quiz shows what was stored
        page.getView().findViewById(R.id.tvSelectedQuiz).performClick();
        // Item 0 of the quiz chooser is the quiz openQuiz(1) picked, so its grades are loaded
        // again from the backend.
        pick(0);
        settle(page);
        assertEquals("1/10", grade(0));
        assertEquals("6/10", grade(1));
        assertEquals("Sat, 12 Oct 2024", text(R.id.tvQuizDate));
    }

    @Test
    public void examTermLoadsItsOneAssessmentWithoutSubTerms() {
        openGrading();
        // The next term in the seed is the exam term, which loads without a sub-term or quiz
        // choice; its sub-term label is hidden but keeps its space.
        page.getView().findViewById(R.id.btnNavigateNext).performClick();
        settle(page);
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.tvSelectedSubTerm).getVisibility());
        assertEquals("18/20", grade(0));
        assertEquals("15/20", grade(1));
        assertEquals("Wed, 15 Jan 2025", text(R.id.tvQuizDate));
    }

    @Test
    public void anAddedQuizReweighsTheOthersAndIsSelected() {
        View form = quizThreeAtItsPercentage();
        type(form, R.id.etQuizPercentage, "20");
        // Save stays disabled after a percentage is typed until calculate has run.
        assertFalse(form.findViewById(R.id.btnSave).isEnabled());
        form.findViewById(R.id.btnCalculate).performClick();
        // Calculate reweighs the other quizzes so that all of them add up to 100.
        assertEquals("Total (%): 100", ((TextView) form.findViewById(R.id.tvTotalPercentage)).getText().toString());
        form.findViewById(R.id.btnSave).performClick();

        // The seed has six quizzes, so the new one is the seventh, at index 6.
        waitFor(() -> backend.state.getAsJsonArray("quizzes").size() == 7);
        JsonObject added = backend.state.getAsJsonArray("quizzes").get(6).getAsJsonObject();
        assertEquals("Quiz 3", added.get("quiz_Title").getAsString());
        // Month 10 in pickDate is November, stored as 11/03/2024.
        assertEquals("11/03/2024", added.get("quiz_date").getAsString());
        assertEquals(20, added.get("quiz_percentage").getAsInt());
        // The max grade is the 20 typed on the info step.
        assertEquals(20, added.get("quiz_max_grade").getAsInt());
        assertEquals(11, added.get("academic_term_id").getAsInt());
        // The two existing quizzes drop to 40 each: 40 + 40 + 20 make 100.
        assertEquals(40, quiz(501).get("quiz_percentage").getAsInt());
        assertEquals(40, quiz(502).get("quiz_percentage").getAsInt());
        // The page selects the new quiz once the save is answered; its rows read 0 out of the new
        // max of 20.
        waitFor(() -> text(R.id.tvSelectedQuiz).equals("Quiz 3"));
        settle(page);
        assertEquals("0/20", grade(0));
    }

    @Test
    public void quizWithoutADateOrWithATotalOtherThan100IsRefused() {
        View form = openQuizAddition();
        type(form, R.id.etQuizTitle, "Quiz 3");
        type(form, R.id.etQuizMaxGrade, "20");
        // Without a date the form does not move on, and the percentage panel stays hidden.
        nextStep(form);
        assertEquals(View.GONE, form.findViewById(R.id.rlPercentages).getVisibility());
        form.findViewById(R.id.etQuizDate).performClick();
        pickDate(main, 2024, 10, 3);
        nextStep(form);
        type(form, R.id.etQuizPercentage, "30");
        // The other quizzes already total 100, so 30 more shows 130 before any calculate.
        assertEquals("Total (%): 130", ((TextView) form.findViewById(R.id.tvTotalPercentage)).getText().toString());
        form.findViewById(R.id.btnSave).performClick();
        idle();
        // Nothing reached the backend: there are still the six seeded quizzes, and the form is
        // still open.
        assertEquals(6, backend.state.getAsJsonArray("quizzes").size());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ADD_QUIZ").isAdded());
    }

    @Test
    public void aClassWithoutTermsStillChangesItsSubject() {
        // Replaced before login, so the class loads with no grading terms at all.
        backend.state.add("grading_terms", new JsonArray());
        openGrading();
        page.getView().findViewById(R.id.tvSubjectTitle).performClick();
        pick(1);
        assertEquals("English", text(R.id.tvSubjectTitle));
    }

    @Test
    public void gradingDataFailingAfterThePageIsLeftIsIgnored() {
        // Login alone instead of openGrading, so the grading request is still unanswered when the
        // page is left.
        main = login();
        // the backend answers nothing until the page is left and the request has failed
        synchronized (backend) {
            main.findViewById(R.id.navigation_grading).performClick();
            idle();
            page = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            // Going home replaces the grading page while its request is held; the page's calls are
            // then cancelled so they end in failure.
            main.findViewById(R.id.navigation_home).performClick();
            idle();
            ((OkHttpClient) page.retrofit.callFactory()).dispatcher().cancelAll();
        }
        // settle on the left page's Retrofit waits until the cancelled calls are done and their
        // failure callbacks have run on the main looper.
        settle(page);
        // The home list stays in the container: the failed answer neither brings the grading page
        // back nor breaks the activity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ChildrenFragment);
    }

    /** Opens the quiz chooser of the first sub-term and its add button. */
    private View openQuizAddition() {
        openGrading();
        openQuiz(0);
        page.getView().findViewById(R.id.tvSelectedQuiz).performClick();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The quiz chooser's positive action opens the add-quiz form rather than choosing a quiz.
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The form's view holds both the info step and the percentage step.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ADD_QUIZ")).getView();
    }

    /** Next or save, then lets the panels' animation end. */
    private static void nextStep(View form) {
        form.findViewById(R.id.btnSave).performClick();
        // idleFor moves the paused main looper's clock 500 ms ahead, running delayed animation
        // steps that idle() alone leaves waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void openGrading() {
        main = login();
        main.findViewById(R.id.navigation_grading).performClick();
        idle();
        page = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        settle(page);
        // Arabic is the subject shown first for the seeded class.
        assertEquals("Arabic", text(R.id.tvSubjectTitle));
    }

    /** Picks the first sub-term of the first term and then, unless 0, the quiz at this position from 1. */
    private void openQuiz(int quiz) {
        page.getView().findViewById(R.id.tvSelectedSubTerm).performClick();
        // Sub-term position 0 is September - October.
        pick(0);
        settle(page);
        assertEquals("September - October", text(R.id.tvSelectedSubTerm));
        // 0 stops at the sub-term and leaves the quiz unchosen.
        if (quiz == 0) return;
        page.getView().findViewById(R.id.tvSelectedQuiz).performClick();
        // The caller counts from 1 and the list from 0, so openQuiz(2) taps item 1.
        pick(quiz - 1);
        settle(page);
    }


    /** Taps the item at the index of the list dialog on screen. */
    private static void pick(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Fails early when no list dialog is showing, instead of tapping a dismissed one.
        assertTrue(dialog.isShowing());
        // Idle lets the dialog's list lay out; before that, findViewHolderForAdapterPosition
        // returns null.
        idle();
        RecyclerView list = dialog.getRecyclerView();
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }


    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // Only laid-out rows have a view holder, so a position off screen ends in a
        // NullPointerException.
        RecyclerView rows = page.getView().findViewById(R.id.rvChildrenGrades);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String grade(int position) {
        // The label reads grade/max, such as 9/10.
        return ((TextView) row(position).findViewById(R.id.tvChildGrade)).getText().toString();
    }

    /**
     * Returns the element held in backend.state (Gson's getAsJsonArray and getAsJsonObject do not
     * copy), so reads through it see later changes to that element.
     */
    private static JsonObject quiz(int id) {
        for (com.google.gson.JsonElement e : backend.state.getAsJsonArray("quizzes"))
            if (e.getAsJsonObject().get("quiz_id").getAsInt() == id) return e.getAsJsonObject();
        // An unknown id fails the test here instead of handing null to the caller.
        throw new AssertionError("no quiz " + id);
    }

    @Test
    public void aGradeBelowOneIsTypedFromZeroAndAQuizDateInAnotherFormatOpensTheCalendar() {
        // Stored year first before login, unlike the month-first form the app writes, so the label
        // shows it as is and the calendar must still open.
        quiz(505).addProperty("quiz_date", "2024-10-10");
        openGrading();
        page.getView().findViewById(R.id.tvSubjectTitle).performClick();
        pick(1);
        openQuiz(1);
        assertEquals("2024-10-10", text(R.id.tvQuizDate));
        page.getView().findViewById(R.id.btnQuizCalendar).performClick();
        pickDate(main, 2024, 9, 12);
        assertEquals("Sat, 12 Oct 2024", text(R.id.tvQuizDate));

        // Lina's 0 is cleared to "0", then ".5" is typed
        row(0).findViewById(R.id.rlGrade).performClick();
        idle();
        View pad = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_GRADE_PICKER")).getView();
        pad.findViewById(R.id.btnNumberDelete).performClick();
        pad.findViewById(R.id.btnDecimalPoint).performClick();
        pad.findViewById(R.id.btnNumber5).performClick();
        // Done has to be visible after .5 is typed, or the value could not be confirmed.
        assertEquals(View.VISIBLE, pad.findViewById(R.id.btnDone).getVisibility());
        pad.findViewById(R.id.btnDone).performClick();
        idle();
        // 0.5 is shown with two decimals, as 0.50/10.
        assertEquals("0.50/10", grade(0));
    }

    @Test
    public void aPercentageTooLongForANumberIsCappedAt100() {
        View form = quizThreeAtItsPercentage();
        // Eleven digits are more than Integer.MAX_VALUE, 2147483647, can hold.
        type(form, R.id.etQuizPercentage, "12345678901");
        form.findViewById(R.id.btnCalculate).performClick();
        // After calculate the field reads 100 and the total stays 100.
        assertEquals("100", ((TextView) form.findViewById(R.id.etQuizPercentage)).getText().toString());
        assertEquals("Total (%): 100", ((TextView) form.findViewById(R.id.tvTotalPercentage)).getText().toString());
    }

    /** Fills in a quiz's info step and moves on to its percentage. */
    private View quizThreeAtItsPercentage() {
        // Runs openGrading and openQuiz(0), so the form is opened from the first sub-term of the
        // first subject.
        View form = openQuizAddition();
        type(form, R.id.etQuizTitle, "Quiz 3");
        type(form, R.id.etQuizMaxGrade, "20");
        form.findViewById(R.id.etQuizDate).performClick();
        // Month 10 is November, the 11/03/2024 that the save test expects.
        pickDate(main, 2024, 10, 3);
        nextStep(form);
        return form;
    }
}
