/*
 * Tests the daily report screens reached from the home screen. One path fills a single child's
 * report through text-input dialogs, speech input, a check list and a number list, then saves and
 * approves it. Another is the class-wide report, which applies one set of entries to children
 * picked on a selection screen. It builds on ReportTestBase helpers such as openReport, children,
 * row, record and confirm, and checks the backend's stored report JSON, its alerts, the toasts and
 * the buttons' enabled state. The other tests cover the guards: an empty approve, unsaved edits on
 * leaving, approval made elsewhere, leaving while a save is pending, and no child picked.
 */
package com.zenmevan.icareteachersc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.report.childrenselection.ReportChildrenSelectionActivity;
import com.zenmevan.icareteachersc.report.daily.DailyReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class DailyReportTest extends ReportTestBase {

    @Test
    public void c1DailyReportOfAChild() {
        MainActivity main = login();
        // RECORD_AUDIO is granted so the record button in the input dialog launches the speech
        // recognizer.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Child row 0 is child id 11, whose report is later looked up by child_id "11".
        DailyReportFragment report = openReport(main, children(main, "listVariants"), 0);
        View v = report.getView();
        // notes typed, remarks typed and then spoken
        ReportTextInputFragment input = textInput(main, v, R.id.cardNotes);
        type(input.getView(), R.id.etTextInput, "Lina painted a sun.");
        input.getView().findViewById(R.id.btnSave).performClick();
        input = textInput(main, v, R.id.cardRemarks);
        type(input.getView(), R.id.etTextInput, "Rainy day:");
        input.getView().findViewById(R.id.btnRecordInputText).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // The recognizer's first result, "bring boots", is appended to the typed "Rainy day:" with
        // a space between, which gives "Rainy day: bring boots".
        shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("bring boots"))));
        input.getView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Rainy day: bring boots", ((TextView) v.findViewById(R.id.tvRemarks)).getText().toString());
        // check list "Meals": breakfast ate all, lunch refused; number list "Activities": singing 4
        View next = v.findViewById(R.id.hsReportPageChooser).findViewById(R.id.btnNavigateNext);
        // The first Next press moves to the check list. Ticking rows 0 and 3 stores item ids 101
        // and 104 in check_list1.
        next.performClick();
        RecyclerView lists = v.findViewById(R.id.lvListData);
        row(lists, 0).findViewById(R.id.chkListItem).performClick();
        row(lists, 3).findViewById(R.id.chkListItem).performClick();
        // Two more Next presses reach the number list. Tapping row 1's text and then value 4
        // stores Key 302 with Value 4.
        next.performClick();
        next.performClick();
        View singing = row(lists, 1);
        singing.findViewById(R.id.tvItemText).performClick();
        singing.findViewById(R.id.imgVal4).performClick();
        v.findViewById(R.id.btnSave).performClick();
        waitFor(() -> record("reports", "child_id", "11") != null);
        JsonObject saved = record("reports", "child_id", "11").getAsJsonObject("report");
        assertEquals("Lina painted a sun.", saved.get("notes").getAsString());
        assertEquals("Rainy day: bring boots", saved.get("remarks").getAsString());
        assertEquals("[\"101\",\"104\"]", saved.get("check_list1").toString());
        assertEquals("[{\"Key\":\"302\",\"Value\":4}]", saved.get("number_list1").toString());
        // Saving alone stores the report unapproved.
        assertFalse(saved.get("is_approved").getAsBoolean());

        // approve: confirm, posted with doApprove 1, parents notified, approve locked
        v.findViewById(R.id.btnApprove).performClick();
        // Approval needs the confirm dialog. It then sends one alert of type "1" for child 11 in
        // class 1, marks the stored report approved and disables Approve.
        confirm();
        waitFor(() -> backend.state.getAsJsonArray("alerts").size() == 1);
        JsonObject alert = backend.state.getAsJsonArray("alerts").get(0).getAsJsonObject();
        assertEquals("1", alert.get("alert_type").getAsString());
        assertEquals("[11]", alert.get("child_ids").toString());
        assertEquals(1, alert.get("class_id").getAsInt());
        assertTrue(record("reports", "child_id", "11").getAsJsonObject("report").get("is_approved").getAsBoolean());
        assertFalse(v.findViewById(R.id.btnApprove).isEnabled());

        // reopened on a new home page, the report shows what was saved
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View reopened = ((DailyReportFragment) openReport(again, children(again, "listVariants"), 0)).getView();
        assertEquals("Lina painted a sun.", ((TextView) reopened.findViewById(R.id.tvNotes)).getText().toString());
        assertFalse(reopened.findViewById(R.id.btnApprove).isEnabled());
        reopened.findViewById(R.id.hsReportPageChooser).findViewById(R.id.btnNavigateNext).performClick();
        assertTrue(((CheckBox) row(reopened.findViewById(R.id.lvListData), 3).findViewById(R.id.chkListItem)).isChecked());
    }

    @Test
    public void approvingAnEmptyReportShowsReportEmptyAndPostsNothing() {
        MainActivity main = login();
        DailyReportFragment report = openReport(main, children(main, "listVariants"), 0);
        // Nothing was entered, so approving must stop at a toast and store no report for child 11.
        report.getView().findViewById(R.id.btnApprove).performClick();
        idle();
        assertEquals(main.getString(R.string.report_empty), ShadowToast.getTextOfLatestToast());
        assertNull(record("reports", "child_id", "11"));
    }

    /** After an approved report, the next child's report can be saved and its edits are guarded when leaving. */
    @Test
    public void switchingFromAnApprovedReportStillGuardsUnsavedEdits() {
        MainActivity main = login();
        // Child row 3 already has an approved report, so Approve starts disabled.
        DailyReportFragment report = openReport(main, children(main, "listVariants"), 3);
        View v = report.getView();
        assertFalse(v.findViewById(R.id.btnApprove).isEnabled());
        // The populate button shows the child chooser; tapping its row 0 switches the screen to
        // Lina, whose report can be saved.
        v.findViewById(R.id.btnPopulate).performClick();
        tap(v.findViewById(R.id.rvReportChildren), 0);
        assertEquals("Lina Khoury", ((TextView) v.findViewById(R.id.tvChildName)).getText().toString());
        assertTrue(v.findViewById(R.id.btnSave).isEnabled());
        ReportTextInputFragment input = textInput(main, v, R.id.cardNotes);
        type(input.getView(), R.id.etTextInput, "Not saved yet");
        input.getView().findViewById(R.id.btnSave).performClick();
        idle();
        // An unsaved note is pending, so Back must keep the same report fragment and ask first
        // instead of leaving.
        main.onBackPressed();
        idle();
        assertSame(report, main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REPORT"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertDialog && prompt.isShowing());
        assertEquals(main.getString(R.string.report_exit_unsaved_data_prompt),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void c2ClassWideReportForPickedChildren() {
        MainActivity main = login();
        children(main, "listVariants");
        // The class-wide report opens from the menu item rather than from a child row.
        shadowOf(main).clickMenuItem(R.id.miCommonReport);
        idle();
        View v = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REPORT").getView();
        ReportTextInputFragment input = textInput(main, v, R.id.cardNotes);
        type(input.getView(), R.id.etTextInput, "Trip to the farm.");
        input.getView().findViewById(R.id.btnSave).performClick();
        idle();
        // Approving a class-wide report first opens the children selection screen.
        v.findViewById(R.id.btnApprove).performClick();
        ReportChildrenSelectionActivity selection = follow(main, ReportChildrenSelectionActivity.class);
        RecyclerView rows = selection.findViewById(R.id.rvChildren);
        // Lina and Sara (no reports); Yousef's approved report cannot be picked
        row(rows, 0).findViewById(R.id.chkChild).performClick();
        row(rows, 2).findViewById(R.id.chkChild).performClick();
        // Row 3's child already has an approved report, so its checkbox is hidden and cannot be
        // picked.
        assertEquals(View.INVISIBLE, row(rows, 3).findViewById(R.id.chkChild).getVisibility());
        selection.findViewById(R.id.btnProceed).performClick();
        confirm();
        waitFor(() -> backend.state.getAsJsonArray("alerts").size() == 1);
        // Children 11 and 13 get the shared notes, approved. Child 12's earlier report keeps its
        // own notes, and one alert names 11 and 13 before the selection screen finishes.
        for (String child : new String[]{"11", "13"}) {
            JsonObject saved = record("reports", "child_id", child).getAsJsonObject("report");
            assertEquals("Trip to the farm.", saved.get("notes").getAsString());
            assertTrue(saved.get("is_approved").getAsBoolean());
        }
        assertEquals("Adam had a calm day.", record("reports", "child_id", "12").getAsJsonObject("report").get("notes").getAsString());
        assertEquals("[11,13]", backend.state.getAsJsonArray("alerts").get(0).getAsJsonObject().get("child_ids").toString());
        assertTrue(selection.isFinishing());
    }

    /** The report was approved elsewhere after the screen loaded: saving says so and locks it. */
    @Test
    public void savingAReportApprovedElsewhereShowsPreviouslyApproved() {
        MainActivity main = login();
        DailyReportFragment report = openReport(main, children(main, "listVariants"), 0);
        // deepCopy leaves child 14's record untouched. The copy, relabelled as child 11, gives the
        // open report a stored counterpart that this screen did not load.
        JsonObject elsewhere = record("reports", "child_id", "14").deepCopy();
        elsewhere.addProperty("child_id", 11);
        backend.state.getAsJsonArray("reports").add(elsewhere);
        View v = report.getView();
        v.findViewById(R.id.btnSave).performClick();
        // Saving must answer with the "previously approved" toast and then lock both Save and
        // Approve.
        waitFor(() -> main.getString(R.string.report_previously_approved).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(v.findViewById(R.id.btnSave).isEnabled());
        assertFalse(v.findViewById(R.id.btnApprove).isEnabled());
    }

    /** Leaving the report before its save is answered: the save still lands and says so. */
    @Test
    public void leavingBeforeTheSaveIsAnsweredStillReportsIt() {
        MainActivity main = login();
        DailyReportFragment report = openReport(main, children(main, "listVariants"), 0);
        View v = report.getView();
        ReportTextInputFragment input = textInput(main, v, R.id.cardNotes);
        type(input.getView(), R.id.etTextInput, "Left early.");
        input.getView().findViewById(R.id.btnSave).performClick();
        // The save, the Back press and the confirm all run while this thread holds the lock on
        // backend. isAdded() is checked before the lock is released.
        synchronized (backend) {
            v.findViewById(R.id.btnSave).performClick();
            main.onBackPressed();
            idle();
            confirm();
            assertFalse(report.isAdded());
        }
        // After the lock is released the save must still finish, showing its success toast and
        // storing the notes although the fragment is gone.
        waitFor(() -> main.getString(R.string.report_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Left early.", record("reports", "child_id", "11").getAsJsonObject("report").get("notes").getAsString());
    }

    @Test
    public void noChildPickedShowsChildrenSelectionMissingAndPostsNothing() {
        MainActivity main = login();
        children(main, "listVariants");
        shadowOf(main).clickMenuItem(R.id.miCommonReport);
        idle();
        // Saving a class-wide report also goes through the children selection screen.
        main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REPORT").getView().findViewById(R.id.btnSave).performClick();
        ReportChildrenSelectionActivity selection = follow(main, ReportChildrenSelectionActivity.class);
        // Waits until the selection list has laid out a row, then proceeds with nothing ticked.
        row(selection.findViewById(R.id.rvChildren), 0);
        selection.findViewById(R.id.btnProceed).performClick();
        idle();
        assertEquals(main.getString(R.string.childrenSelectionMissing), ShadowToast.getTextOfLatestToast());
        assertNull(record("reports", "child_id", "11"));
        // With no child picked, the selection screen stays open, shows the toast and stores
        // nothing.
        assertFalse(selection.isFinishing());
    }

    private static ReportTextInputFragment textInput(MainActivity main, View report, int card) {
        // Tapping a card opens its text-input fragment. idle() lets that fragment be added before
        // it is looked up by tag, and the lookup must not be null.
        report.findViewById(card).performClick();
        idle();
        ReportTextInputFragment input = (ReportTextInputFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REPORT_TEXT_INPUT");
        assertNotNull(input);
        return input;
    }

    private static void tap(RecyclerView rv, int position) {
        // Works like a finger tap in the middle of the row, but it waits for the row through row()
        // first. The down and up events share the same down time and are 50 ms apart, and idle()
        // then runs whatever the touch posted.
        View item = row(rv, position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
