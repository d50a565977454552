/*
 * Drives the provider-notes screens end to end under Robolectric. A teacher opens the notes list
 * from the home toolbar, writes a note for picked children on the details screen, and reopens it.
 * The test checks both the fake backend's stored JSON and what the screens show. The private
 * helpers chain the steps: next builds whichever screen the previous one started, row fetches a
 * list row once it exists, and text reads a label from a row. Both tests start from login() and
 * the backend state it leaves, which includes one note with two children.
 */
package com.zenmevan.icareteachersc.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProviderNotesTest extends AppTestBase {

    /**
     * Takes the intent the given activity started last and asserts that it targets the expected
     * class. It then builds that class with the same intent, so the extras reach the new screen,
     * and setup() carries it through create, start and resume. The one-element array is there
     * because a lambda cannot assign a local variable, but it can store into an array slot.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup();
    }

    /**
     * findViewHolderForAdapterPosition returns null until the RecyclerView has laid out that
     * position, so the helper waits on it before reading itemView.
     */
    private static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherWritesANoteForPickedChildrenAndReopensIt() {
        MainActivity main = login();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        main.onOptionsItemSelected(menu.findItem(R.id.miProviderNotes));
        ActivityController<ProviderNotesActivity> notesController = next(main, ProviderNotesActivity.class);
        ProviderNotesActivity notes = notesController.get();
        // The header must show the class name taken from the logged-in state.
        assertEquals("Butterflies", notes.tvClassName.getText().toString());

        // the seeded note: its text, its last update and its children
        JsonObject seeded = backend.state.getAsJsonArray("notes").get(0).getAsJsonObject();
        View first = row(notes.rvProviderNotes, 0);
        assertEquals(seeded.get("note_text").getAsString(), text(first, R.id.tvNoteText));
        assertEquals(seeded.get("note_last_update").getAsString(), text(first, R.id.tvUpdateTime));
        // The seeded note carries two children, so its count column reads "2".
        assertEquals("2", text(first, R.id.tvSelectedChildrenCount));

        // The toolbar's info item must open a dialog; it is closed again before the add flow
        // starts.
        notes.onOptionsItemSelected(((Toolbar) notes.findViewById(R.id.toolbar)).getMenu().findItem(R.id.miInfo));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.dismiss();

        notes.btnAdd.performClick();
        // Pausing the list mirrors the details screen covering it, so the later resume() runs the
        // list's resume path, where the new note is expected to appear.
        notesController.pause();
        ProviderNoteDetailsActivity details = next(notes, ProviderNoteDetailsActivity.class).get();
        // Save is pressed twice before any child is ticked to check both refusals in order: empty
        // text first, then no selected child, each shown as a toast.
        details.btnSave.performClick();
        assertEquals(details.getString(R.string.warning_empty_note), ShadowToast.getTextOfLatestToast());
        details.etProviderNote.setText("Lina and Sara need their hats.");
        details.btnSave.performClick();
        assertEquals(details.getString(R.string.warning_no_selection), ShadowToast.getTextOfLatestToast());
        // Ticking rows must not write a note by itself; only Save adds to the backend's notes
        // array.
        int notesBefore = backend.state.getAsJsonArray("notes").size();
        row(details.rvChildren, 0).performClick();
        row(details.rvChildren, 2).performClick();
        assertEquals(notesBefore, backend.state.getAsJsonArray("notes").size());
        details.btnSave.performClick();
        waitFor(() -> details.getString(R.string.note_saved_successfully).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject saved = backend.state.getAsJsonArray("notes").get(notesBefore).getAsJsonObject();
        assertEquals("Lina and Sara need their hats.", saved.get("note_text").getAsString());
        JsonArray children = saved.getAsJsonArray("children_list");
        assertEquals(2, children.size());
        // Row 0 maps to child id 11 and row 2 to child id 13, so the saved children_list is [11,
        // 13].
        assertEquals(11, children.get(0).getAsInt());
        assertEquals(13, children.get(1).getAsInt());

        // back on the list the new note shows; opening it shows its text and picked children
        details.finish();
        notesController.resume();
        waitFor(() -> notes.rvProviderNotes.getAdapter().getItemCount() == 2);
        View added = row(notes.rvProviderNotes, 1);
        assertEquals("Lina and Sara need their hats.", text(added, R.id.tvNoteText));
        added.performClick();
        ProviderNoteDetailsActivity reopened = next(notes, ProviderNoteDetailsActivity.class).get();
        assertEquals("Lina and Sara need their hats.", reopened.etProviderNote.getText().toString());
        // Row 2 was ticked when the note was written, so reopening the note must show it checked,
        // with the count at 2.
        assertTrue(((CheckBox) row(reopened.rvChildren, 2).findViewById(R.id.chkChild)).isChecked());
        assertEquals("2", reopened.tvSelectionCount.getText().toString());
    }

    /** Ticks made before leaving the screen for a moment are the children saved. */
    @Test
    public void ticksSurviveLeavingTheScreenBriefly() {
        // Ticks only row 2, runs the details screen through a full pause, stop, restart, start and
        // resume, and then saves.
        MainActivity main = login();
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.miProviderNotes));
        ProviderNotesActivity notes = next(main, ProviderNotesActivity.class).get();
        notes.btnAdd.performClick();
        ActivityController<ProviderNoteDetailsActivity> controller = next(notes, ProviderNoteDetailsActivity.class);
        ProviderNoteDetailsActivity details = controller.get();
        details.etProviderNote.setText("Sara's boots are in the office.");
        row(details.rvChildren, 2).performClick();
        // This is the lifecycle a screen goes through when the user leaves it briefly and comes
        // back, without being recreated.
        controller.pause().stop().restart().start().resume();
        // settle is given the details screen's retrofit instance before Save is pressed.
        settle(details.retrofit);
        details.btnSave.performClick();
        waitFor(() -> details.getString(R.string.note_saved_successfully).equals(ShadowToast.getTextOfLatestToast()));
        JsonArray notesSaved = backend.state.getAsJsonArray("notes");
        // The note just saved is the last one in the array; with only row 2 ticked, its children
        // must be exactly [13].
        assertEquals("[13]", notesSaved.get(notesSaved.size() - 1).getAsJsonObject().getAsJsonArray("children_list").toString());
    }
}
