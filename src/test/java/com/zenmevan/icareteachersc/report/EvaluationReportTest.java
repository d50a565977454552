/*
 * Drives the app through Robolectric with the report type preference set to "2" and checks term
 * evaluation reports against the in-memory backend. Each test calls login() and opens a child's
 * report from the home page through the ReportTestBase helpers. It then works the item value
 * picker, the report and term choosers, the save button and the remarks screen. Saves are checked
 * against backend.state under keys of the form child|report|term. The remaining tests cover a
 * report with no terms, an answer that arrives late for a term already left, and a picker restored
 * after its activity is recreated.
 */
package com.zenmevan.icareteachersc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.report.evaluationreport.EvaluationReportFragment;
import com.zenmevan.icareteachersc.report.evaluationreport.remarks.EvaluationReportsRemarksActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Report type "2", as chosen in Settings: term evaluation reports. */
public class EvaluationReportTest extends ReportTestBase {

    /**
     * Runs before each test and before login(), so the home page is built for evaluation reports;
     * commit() writes the preference at once rather than in the background.
     */
    @Before
    public void chooseEvaluationReports() {
        // The type is stored as the string "2", not as a number.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PREF_REPORT_TYPE", "2").commit();
    }

    @Test
    public void c3TermEvaluationReport() {
        MainActivity main = login();
        // class 2 (Sunflowers) has both reports
        ListView classes = main.findViewById(R.id.navigationMenuClassList);
        // Position 1 is the second class in the menu, with row id 1.
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
        RecyclerView kids = children(main, "classEvaluationReports");
        // Waits for the new class's two reports and for the first child row to show the expected
        // name, so the row tapped next belongs to this class and not to the one shown before.
        waitFor(() -> ((List<?>) field(childrenFragment(main), "classEvaluationReports")).size() == 2
                && "Jad Mansour".equals(((TextView) row(kids, 0).findViewById(R.id.tvChildName)).getText().toString()));
        EvaluationReportFragment report = openReport(main, kids, 0);
        View v = report.getView();
        RecyclerView items = v.findViewById(R.id.rvTermReport);
        // Seven items is what the first report's first term has.
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 7);
        // report "Social skills", its one term: "Shares toys" = Always
        v.findViewById(R.id.evaluationReportChooser).findViewById(R.id.btnNavigateNext).performClick();
        waitFor(() -> items.getAdapter().getItemCount() == 3);
        // Legend entry 5 is the radio button whose view id is 5; the row then shows "A".
        pick(main, row(items, 1), 5);
        assertEquals("A", value(items, 1));
        // The key follows the backend's child|report|term form: child 21, report 2, term 3.
        save(v, "21|2|3");
        // The saved object maps item id 31 to legend value 5, the entry picked above.
        assertEquals("{\"31\":5}", backend.state.getAsJsonObject("evaluation_values").get("21|2|3").toString());
        // back to "Development evaluation", second term: "Names colours" = Developing
        v.findViewById(R.id.evaluationReportChooser).findViewById(R.id.btnNavigateBack).performClick();
        waitFor(() -> items.getAdapter().getItemCount() == 7);
        // The term chooser's next button moves to the report's second term.
        v.findViewById(R.id.termChooser).findViewById(R.id.btnNavigateNext).performClick();
        // Picking waits until the save button is enabled again.
        waitFor(() -> v.findViewById(R.id.btnSave).isEnabled());
        pick(main, row(items, 2), 2);
        // Child 21, report 1, term 2; legend value 2 was picked for item 12.
        save(v, "21|1|2");
        assertEquals("{\"12\":2}", backend.state.getAsJsonObject("evaluation_values").get("21|1|2").toString());

        // reopened, the report shows the saved values
        main.onBackPressed();
        // Lets the back navigation finish before the report is opened again from the same list.
        idle();
        View again = ((EvaluationReportFragment) openReport(main, kids, 0)).getView();
        RecyclerView reopened = again.findViewById(R.id.rvTermReport);
        waitFor(() -> reopened.getAdapter() != null && reopened.getAdapter().getItemCount() == 7);
        again.findViewById(R.id.termChooser).findViewById(R.id.btnNavigateNext).performClick();
        // The value picked as legend 2 comes back from the backend and shows as "D".
        waitFor(() -> reopened.getAdapter() != null && "D".equals(value(reopened, 2)));
        // Item 1 has no saved value in this term, so its row is blank.
        assertEquals("", value(reopened, 1));
    }

    @Test
    public void c4EvaluationRemarks() {
        MainActivity main = login();
        // With no class chosen, the first class's children are shown and its first child's report
        // is opened.
        EvaluationReportFragment report = openReport(main, children(main, "classEvaluationReports"), 0);
        report.getView().findViewById(R.id.btnRemarks).performClick();
        // follow() returns the remarks activity that the remarks button started.
        EvaluationReportsRemarksActivity remarks = follow(main, EvaluationReportsRemarksActivity.class);
        RecyclerView rows = remarks.findViewById(R.id.rvReportRemarks);
        // The report has two remarks; the first comes from the backend's data with its text filled
        // in.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Lina is making great progress in language.", remark(rows, 0).getText().toString());
        remark(rows, 1).setText("Practise cutting shapes.");
        remarks.findViewById(R.id.btnSave).performClick();
        waitFor(() -> remarks.getString(R.string.evaluationReportSaveSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // Remark id 2, the second row, is stored under child 11, report 1, term 1.
        assertEquals("Practise cutting shapes.", backend.state.getAsJsonObject("evaluation_remarks").getAsJsonObject("11|1|1").get("2").getAsString());

        // A new activity built from the same intent loads the remarks from the backend again, so
        // the edit must have been stored there.
        EvaluationReportsRemarksActivity reopened = Robolectric.buildActivity(EvaluationReportsRemarksActivity.class, remarks.getIntent()).setup().get();
        RecyclerView again = reopened.findViewById(R.id.rvReportRemarks);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertEquals("Practise cutting shapes.", remark(again, 1).getText().toString());
    }

    /** A report without terms leaves the term chooser empty: saving remarks is refused. */
    @Test
    public void remarksWithoutATermShowInvalidInputAndPostNothing() {
        // The backend's data is changed before login, so the app only ever receives the first
        // report with an empty term list.
        JsonObject development = backend.state.getAsJsonArray("evaluation_reports").get(0).getAsJsonObject();
        development.add("evaluation_report_terms", new JsonArray());
        MainActivity main = login();
        EvaluationReportFragment report = openReport(main, children(main, "classEvaluationReports"), 0);
        report.getView().findViewById(R.id.btnRemarks).performClick();
        EvaluationReportsRemarksActivity remarks = follow(main, EvaluationReportsRemarksActivity.class);
        // No term is chosen, so the save cannot name one.
        remarks.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(remarks.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
        // A save would add its text to a child|report|term entry; the map keeps its single entry,
        // and that entry has no remark 2.
        assertEquals(1, backend.state.getAsJsonObject("evaluation_remarks").size());
        assertFalse(backend.state.getAsJsonObject("evaluation_remarks").getAsJsonObject("11|1|1").has("2"));
    }

    /** The answer for a term left again before it came does not replace the values shown. */
    @Test
    public void aLateAnswerForAnotherTermIsNotShown() throws InterruptedException {
        // Shows the first term's answer losing to a stale one only if the app applies an answer
        // for a term no longer chosen.
        MainActivity main = login();
        EvaluationReportFragment report = openReport(main, children(main, "classEvaluationReports"), 0);
        View v = report.getView();
        RecyclerView items = v.findViewById(R.id.rvTermReport);
        // The first term is loaded once item 1 shows "A".
        waitFor(() -> items.getAdapter() != null && "A".equals(value(items, 1)));
        // The fragment's Retrofit call factory is an OkHttpClient; its dispatcher counts the calls
        // still running or queued.
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) report.retrofit.callFactory()).dispatcher();
        v.findViewById(R.id.termChooser).findViewById(R.id.btnNavigateNext).performClick();
        // the second term's answer is handed to the main thread, which does not run it yet
        for (int i = 0; i < 500 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) Thread.sleep(20);
        // Backend.handle routes each request inside synchronized (this), so holding the same
        // monitor here stops the backend from answering until the block ends.
        synchronized (backend) {
            // back on the first term; its own answer waits at the backend until the block ends
            v.findViewById(R.id.termChooser).findViewById(R.id.btnNavigateBack).performClick();
            // Runs the main thread, which delivers the second term's answer while the first term
            // is chosen again.
            idle();
            // The late answer must not have replaced the first term's values.
            assertEquals("A", value(items, 1));
        }
        // Once the block ends, the first term's own answer comes and the save button is enabled
        // again.
        waitFor(() -> v.findViewById(R.id.btnSave).isEnabled());
        assertEquals("A", value(items, 1));
    }

    /** A picker that the system made anew (e.g. on rotation) closes on a choice instead of crashing. */
    @Test
    public void aRecreatedPickerClosesOnAChoice() {
        login();
        // A controller of its own is needed so the activity can be recreated; login() is still
        // called first.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        EvaluationReportFragment report = openReport(controller.get(), children(controller.get(), "classEvaluationReports"), 0);
        RecyclerView items = report.getView().findViewById(R.id.rvTermReport);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 7);
        // Tapping an item opens the value picker dialog fragment.
        row(items, 1).performClick();
        idle();
        // recreate() destroys the activity and builds a new one, and the fragment manager restores
        // the picker in it.
        MainActivity rotated = controller.recreate().get();
        idle();
        String tag = "FRAGMENT_TAG_EVALUATION_REPORT_ITEM_VALUE_PICKER";
        View picker = ((androidx.fragment.app.DialogFragment) rotated.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        ((RadioGroup) picker.findViewById(R.id.rbReportLegendValues)).findViewById(2).performClick();
        idle();
        // The restored picker must have been dismissed after the choice.
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Taps an item and chooses the legend entry with the given id in the picker. */
    private static void pick(MainActivity main, View item, int legendID) {
        // The tap opens the picker and idle() runs the fragment transaction, so it can be found by
        // its tag.
        item.performClick();
        idle();
        // The picker is looked up by the tag it is shown under.
        View picker = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_EVALUATION_REPORT_ITEM_VALUE_PICKER")).getView();
        ((RadioGroup) picker.findViewById(R.id.rbReportLegendValues)).findViewById(legendID).performClick();
        idle();
    }

    private static void save(View report, String key) {
        report.findViewById(R.id.btnSave).performClick();
        // Done when the backend holds the key and the button is enabled again, that is, when the
        // save request has been answered.
        waitFor(() -> backend.state.getAsJsonObject("evaluation_values").has(key) && report.findViewById(R.id.btnSave).isEnabled());
        assertTrue(report.findViewById(R.id.btnSave).isEnabled());
    }

    private static String value(RecyclerView items, int position) {
        // The row's value text, such as "A"; it is empty when the item has no value.
        return ((TextView) row(items, position).findViewById(R.id.tvItemValue)).getText().toString();
    }

    private static EditText remark(RecyclerView rows, int position) {
        // Each remarks row holds an editable text field.
        return row(rows, position).findViewById(R.id.etRemark);
    }
}
