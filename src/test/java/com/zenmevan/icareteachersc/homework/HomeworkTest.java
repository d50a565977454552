/*
 * Robolectric tests of the homework page: each logs the seeded teacher in, opens the homework tab,
 * then lists, deletes, adds and reopens homework through the page and its wizard dialog, and
 * checks the stub backend's JSON state and stored files. The wizard starts other apps for a result
 * (the speech recognizer, the Dropbox chooser and the system chooser). answer plays each of them:
 * it checks the started action and returns an OK result. Picked files are first written to disk,
 * then offered through the app's FileProvider or, for a nameless document, through the
 * NamelessDocuments provider registered in the test. openHomework sets the main and page fields
 * that every view helper reads, so it must run first.
 */
package com.zenmevan.icareteachersc.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.chooser.android.DbxChooser;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.main.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

public class HomeworkTest extends AppTestBase {

    /**
     * Set by openHomework; the view helpers reach rows, dialogs and fragments through them.
     */
    private MainActivity main;
    private MainFragment page;

    @Test
    public void homeworkOfADayIsListedAndOwnFutureHomeworkDeleted() {
        openHomework();
        // The page opens on tomorrow, shown month first with a two-digit day and month.
        assertEquals(day(1, "MM-dd-yyyy"), text(R.id.tvDate));
        assertEquals(2, rows().getAdapter().getItemCount());
        // The seed has two homework items for tomorrow. Only the first, the logged-in teacher's
        // own, shows a delete button.
        assertEquals("Arabic / Maya Haddad", ((TextView) row(0).findViewById(R.id.tvHomeWorkTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.btnDeleteHomework).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.btnDeleteHomework).getVisibility());

        // another day from the date line, then back to tomorrow from the toolbar's calendar
        page.getView().findViewById(R.id.tvDate).performClick();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, as pickDate expects, so today's fields pass straight
        // through.
        pickDate(main, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        settle(page);
        // After a pick the date is written without leading zeros (a ninth day as 9, not 09), so
        // the expected text uses M-d-yyyy.
        assertEquals(day(0, "M-d-yyyy"), text(R.id.tvDate));
        assertEquals(0, rows().getAdapter().getItemCount());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's calendar item opens the same date picker.
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.miCalender));
        today.add(Calendar.DATE, 1);
        pickDate(main, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        settle(page);
        assertEquals(2, rows().getAdapter().getItemCount());

        // Deletes the teacher's own row and confirms the alert.
        row(0).findViewById(R.id.btnDeleteHomework).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the list once the backend answers; entry 601 is gone and the other
        // teacher's 602 stays.
        waitFor(() -> rows().getAdapter().getItemCount() == 1);
        assertNull(homework("601"));
        assertEquals("Omar Saleh", homework("602").get("provider_name").getAsString());
    }

    @Test
    public void homeworkIsAddedWithAttachmentsAndUpdatedLater() throws IOException {
        openHomework();
        // Granted ahead, so recording and picking go straight to their intents without a
        // permission prompt.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        View wizard = openAddWizard();
        // Arabic has Maya's homework that day already: only English is offered
        RadioGroup subjects = wizard.findViewById(R.id.rbSubjects);
        assertEquals(1, subjects.getChildCount());
        // Radio ids are subject ids: subject button 2 is stored as subject_id 2 below, and type
        // button 2 as homework_type 2.
        subjects.findViewById(2).performClick();
        ((RadioGroup) wizard.findViewById(R.id.rbHomeworkType)).findViewById(2).performClick();
        next(wizard);

        type(wizard, R.id.etHomeworkText, "Copy the letter B.");
        wizard.findViewById(R.id.btnRecordHomeworkText).performClick();
        // The first recognized phrase is added after the typed text.
        answer(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Then colour it."))));
        wizard.findViewById(R.id.btnDropBox).performClick();
        // The chosen Dropbox link is added to the text as well.
        answer(DbxChooser.ACTION_CHOOSE, new Intent().setData(Uri.parse("https://www.dropbox.com/s/x1/letters.pdf")));
        // Three taps give the expected time of 15 checked below.
        for (int i = 0; i < 3; i++) wizard.findViewById(R.id.btnAddTime).performClick();
        next(wizard);

        wizard.findViewById(R.id.menu_gallery).performClick();
        // The gallery and documents pickers both go out wrapped in ACTION_CHOOSER.
        answer(Intent.ACTION_CHOOSER, new Intent().setData(picked("page5.png", png())));
        byte[] pdf = "%PDF-1.4 letters worksheet".getBytes();
        wizard.findViewById(R.id.menu_documents).performClick();
        answer(Intent.ACTION_CHOOSER, new Intent().setData(picked("worksheet.pdf", pdf)));
        // The count covers both the image and the document.
        assertEquals("2", ((TextView) wizard.findViewById(R.id.tvAttachmentCount)).getText().toString());
        next(wizard);

        // The record can appear before its uploads finish, so the wait also needs both
        // attachments; the seed holds three items, which puts the new one at index 3.
        waitFor(() -> backend.state.getAsJsonArray("homework").size() == 4
                && backend.state.getAsJsonArray("homework").get(3).getAsJsonObject().getAsJsonArray("homework_attachments").size() == 2);
        JsonObject added = backend.state.getAsJsonArray("homework").get(3).getAsJsonObject();
        // The parts are joined in the order they were added, each followed by a space, so one
        // space is left at the end.
        assertEquals("Copy the letter B. Then colour it. https://www.dropbox.com/s/x1/letters.pdf ", added.get("homework_text").getAsString());
        assertEquals(2, added.get("subject_id").getAsInt());
        assertEquals(2, added.get("homework_type").getAsInt());
        assertEquals(15, added.get("homework_expected_time").getAsInt());
        // The homework date is the page's day, tomorrow, month first.
        assertEquals(day(1, "MM-dd-yyyy"), added.get("homework_date").getAsString());
        // the parts go up in no set order (the app builds them in a HashMap)
        Map<String, JsonObject> attachments = new HashMap<>();
        for (JsonElement a : added.getAsJsonArray("homework_attachments"))
            attachments.put(a.getAsJsonObject().get("attachment_title").getAsString(), a.getAsJsonObject());
        // Type 1 marks the image and type 2 the document.
        assertEquals("1", attachments.get("page5.png").get("attachment_type").getAsString());
        assertEquals("2", attachments.get("worksheet.pdf").get("attachment_type").getAsString());
        // The document's bytes reach the backend unchanged.
        assertEquals(new String(pdf), new String(stored(attachments.get("worksheet.pdf"))));
        // the picked image goes up as a JPEG
        assertEquals((byte) 0xFF, stored(attachments.get("page5.png"))[0]);
        assertEquals((byte) 0xD8, stored(attachments.get("page5.png"))[1]);
        // Back on the page, the new item joins the two seeded rows.
        waitFor(() -> rows().getAdapter().getItemCount() == 3);

        // open it again: its attachments are shown, its text is updated
        longPress(2);
        wizard = wizard();
        type(wizard, R.id.etHomeworkText, "Copy the letters B and C.");
        next(wizard);
        // The two stored attachments are loaded into the attachment step.
        assertEquals("2", ((TextView) wizard.findViewById(R.id.tvAttachmentCount)).getText().toString());
        next(wizard);
        // added is the element inside backend.state, so the wait sees the update; the count stays
        // 2, so no attachment was sent twice.
        waitFor(() -> added.get("homework_text").getAsString().equals("Copy the letters B and C."));
        assertEquals(2, added.getAsJsonArray("homework_attachments").size());
    }

    @Test
    public void anotherTeachersHomeworkOpensReadOnly() {
        openHomework();
        // Row 1 holds the other teacher's item.
        longPress(1);
        View wizard = wizard();
        assertEquals("Count the apples on the worksheet.", ((TextView) wizard.findViewById(R.id.etHomeworkText)).getText().toString());
        // The text can't be edited, recording is hidden, and the attachment step offers neither
        // save nor attachment actions.
        assertFalse(wizard.findViewById(R.id.etHomeworkText).isEnabled());
        assertEquals(View.GONE, wizard.findViewById(R.id.btnRecordHomeworkText).getVisibility());
        next(wizard);
        assertEquals(View.GONE, wizard.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.btnAttachmentActions).getVisibility());
    }

    @Test
    public void aDeleteConfirmedAfterAnEarlierRowWentDeletesItsOwnRow() {
        // A copy of the teacher's own 601 under id 604 follows the seeded rows, so the teacher has
        // two deletable rows that day, the copy at position 2.
        JsonObject second = homework("601").deepCopy();
        second.addProperty("homework_id", "604");
        backend.state.getAsJsonArray("homework").add(second);
        openHomework();
        // The copy's delete button is kept now, before the first delete shifts the rows.
        View lastDelete = row(2).findViewById(R.id.btnDeleteHomework);
        row(0).findViewById(R.id.btnDeleteHomework).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the last row's dialog opens before the first delete is answered
        lastDelete.performClick();
        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> rows().getAdapter().getItemCount() == 2);
        // Confirmed after the list has shrunk to two, when the copy sits at position 1; it must
        // still remove 604 and leave 602.
        last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows().getAdapter().getItemCount() == 1);
        assertNull(homework("604"));
        assertEquals("Omar Saleh", homework("602").get("provider_name").getAsString());
    }

    @Test
    public void subjectsLeftOutOnOneDayAreOfferedOnAnother() {
        openHomework();
        View wizard = openAddWizard();
        // Only one subject is offered tomorrow, where a subject already has the teacher's
        // homework.
        assertEquals(1, ((RadioGroup) wizard.findViewById(R.id.rbSubjects)).getChildCount());
        wizard.findViewById(R.id.btnBack).performClick();
        page.getView().findViewById(R.id.tvDate).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        pickDate(main, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        settle(page);
        // Two days ahead both subjects are offered.
        assertEquals(2, ((RadioGroup) openAddWizard().findViewById(R.id.rbSubjects)).getChildCount());
    }

    @Test
    public void whileSavingTheWizardStaysOpenAndOnlyAnImageGoneMeanwhileIsLeftOut() throws IOException {
        openHomework();
        // Only storage is granted, since nothing is recorded in this test.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View wizard = openAddWizard();
        ((RadioGroup) wizard.findViewById(R.id.rbSubjects)).findViewById(2).performClick();
        ((RadioGroup) wizard.findViewById(R.id.rbHomeworkType)).findViewById(1).performClick();
        next(wizard);
        type(wizard, R.id.etHomeworkText, "Copy the letter B.");
        next(wizard);
        wizard.findViewById(R.id.menu_gallery).performClick();
        answer(Intent.ACTION_CHOOSER, new Intent().setData(picked("gone.png", png())));
        wizard.findViewById(R.id.menu_documents).performClick();
        answer(Intent.ACTION_CHOOSER, new Intent().setData(picked("worksheet.pdf", "%PDF-1.4 letters".getBytes())));
        // the picture is removed from the phone before the homework is saved
        Files.delete(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "gone.png").toPath());
        // A plain click without next's idle, so the state right after the save starts can be
        // checked: back is hidden at once.
        wizard.findViewById(R.id.btnNext).performClick();
        assertEquals(View.GONE, wizard.findViewById(R.id.btnBack).getVisibility());

        waitFor(() -> rows().getAdapter().getItemCount() == 3);
        JsonArray attachments = backend.state.getAsJsonArray("homework").get(3).getAsJsonObject().getAsJsonArray("homework_attachments");
        // Only the document is uploaded, and the missing image is left out without failing the
        // save.
        assertEquals(1, attachments.size());
        assertEquals("worksheet.pdf", attachments.get(0).getAsJsonObject().get("attachment_title").getAsString());
    }

    private void openHomework() {
        main = login();
        main.findViewById(R.id.navigation_homework).performClick();
        idle();
        page = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Waits for the day's homework to load.
        settle(page);
    }



    /** Taps the shared action button's add item and returns the wizard it opens. */
    private View openAddWizard() {
        // Clicks every FloatingActionButton child of the shared action menu that has no id; that
        // is how the add item is told apart.
        for (int i = 0; i < ((ViewGroup) main.findViewById(R.id.btnMainActions)).getChildCount(); i++) {
            View child = ((ViewGroup) main.findViewById(R.id.btnMainActions)).getChildAt(i);
            if (child instanceof FloatingActionButton && child.getId() == View.NO_ID) child.performClick();
        }
        idle();
        return wizard();
    }

    /** Plays the app that the fragment started for a result: checks its action and answers OK. */
    private void answer(String action, Intent data) {
        // Fails if nothing was started for a result or the action differs.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // receiveResult delivers the OK result to the requester of that intent, as the system
        // would.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** A file the user picks, made in the app's pictures folder and handed over as a content uri. */
    private Uri picked(String name, byte[] data) throws IOException {
        // The file goes into the app's external pictures folder; getUriForFile fails unless the
        // provider's authority covers that folder.
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Files.write(file.toPath(), data);
        return FileProvider.getUriForFile(main, "com.zenmevan.icareteachersc.fileprovider", file);
    }

    private static byte[] png() throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A blank 40 by 30 RGB image encoded as PNG.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private View wizard() {
        // Looked up by tag on each call, so the helper finds the wizard that is showing at that
        // moment.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_HOMEWORK_WIZARD")).getView();
    }

    /** Next or save, then lets the panels' animation end. */
    private static void next(View wizard) {
        wizard.findViewById(R.id.btnNext).performClick();
        // idleFor moves the looper clock 500 ms ahead so delayed animation steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void longPress(int position) {
        View row = row(position);
        // getLeft and getTop are relative to the RecyclerView, so x and y are the row's centre in
        // the coordinates its touch events use.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout, with 200 ms to spare, fires the long press before
        // the UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        rows().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private RecyclerView rows() {
        return page.getView().findViewById(R.id.rvHomework);
    }

    private View row(int position) {
        // Idle first, so the list has laid out and bound the row.
        idle();
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static String day(int fromToday, String format) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        // English month and day names keep the text the same whatever the device's locale.
        return new SimpleDateFormat(format, Locale.ENGLISH).format(day.getTime());
    }

    private static byte[] stored(JsonElement attachment) {
        String link = attachment.getAsJsonObject().get("attachment_link").getAsString();
        // The key in backend.files is what follows files/ in the link (6 is the length of files/);
        // a link ending in files/ab.pdf gives ab.pdf.
        return backend.files.get(link.substring(link.indexOf("files/") + 6));
    }

    private static JsonObject homework(String id) {
        for (JsonElement e : backend.state.getAsJsonArray("homework"))
            if (e.getAsJsonObject().get("homework_id").getAsString().equals(id)) return e.getAsJsonObject();
        // null lets tests assert that a deleted item is gone.
        return null;
    }

    @Test
    public void documentWithoutADisplayNameIsAttachedAndUploaded() throws IOException {
        openHomework();
        View wizard = openAddWizard();
        ((RadioGroup) wizard.findViewById(R.id.rbSubjects)).findViewById(2).performClick();
        ((RadioGroup) wizard.findViewById(R.id.rbHomeworkType)).findViewById(2).performClick();
        next(wizard);
        type(wizard, R.id.etHomeworkText, "Read the story.");
        for (int i = 0; i < 3; i++) wizard.findViewById(R.id.btnAddTime).performClick();
        next(wizard);

        // The bytes NamelessDocuments serves for story, since it opens the cache file named by the
        // uri's last segment.
        Files.write(new File(main.getCacheDir(), "story").toPath(), "%PDF-1.4 story".getBytes());
        // Registers the provider under documents.example, the authority of the uri answered below.
        org.robolectric.Robolectric.setupContentProvider(NamelessDocuments.class, "documents.example");
        wizard.findViewById(R.id.menu_documents).performClick();
        answer(Intent.ACTION_CHOOSER, new Intent().setData(Uri.parse("content://documents.example/story")));
        // Still counted as an attachment, though the provider gives no name.
        assertEquals("1", ((TextView) wizard.findViewById(R.id.tvAttachmentCount)).getText().toString());
        next(wizard);
        waitFor(() -> backend.state.getAsJsonArray("homework").size() == 4
                && backend.state.getAsJsonArray("homework").get(3).getAsJsonObject().getAsJsonArray("homework_attachments").size() == 1);
        JsonElement attachment = backend.state.getAsJsonArray("homework").get(3).getAsJsonObject().getAsJsonArray("homework_attachments").get(0);
        // The document's bytes reach the backend unchanged.
        assertEquals("%PDF-1.4 story", new String(stored(attachment)));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "fr")
    public void aFrenchDeviceStillShowsTheDatePickerInEnglish() {
        openHomework();
        page.getView().findViewById(R.id.tvDate).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_DATE_PICKER");
        // The fr qualifier gives the device a French locale, yet the picker's button must still
        // read the English Cancel.
        assertEquals("Cancel", ((TextView) picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel)).getText().toString());
    }

    /** A documents app whose answer for its file has no row, so no display name. */
    public static class NamelessDocuments extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A cursor with the display-name column but no rows, so any name lookup finds nothing.
            return new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
        }
        /**
         * Every uri is reported as a PDF.
         */
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Serves, read-only, the cache file whose name is the uri's last segment.
            return android.os.ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Writes do nothing: no insert, delete or update takes place.
         */
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }
}
