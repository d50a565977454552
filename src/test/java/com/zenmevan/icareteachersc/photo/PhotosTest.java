/*
 * Tests the photo flow from the home screen through PhotosUploadService. The steps are selecting
 * children, picking images from a gallery chooser, choosing an album and caption, approving, and
 * running the service that the app starts. Results land in the fake backend's photos and alerts
 * arrays and in system notifications. Upload intents carry a PhotoUploadDataBean, a notification
 * id and a class id under the app's intent keys. Helpers write real PNG files, run the service
 * from a started intent, simulate taps, and find a posted notification by its text. The tests
 * cover the happy path, retry of a refused file, two queued uploads and the no-selection guard.
 */
package com.zenmevan.icareteachersc.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.photo.PhotoUploadDataBean;
import com.zenmevan.icareteachersc.common.TextInputDialogFragment;
import com.zenmevan.icareteachersc.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class PhotosTest extends AppTestBase {

    @Test
    public void tagApproveAndUploadClassPhotos() throws IOException {
        MainActivity main = login();
        RecyclerView children = main.findViewById(R.id.rvChildren);
        // The home list must show four child rows before rows can be tapped by index.
        waitFor(() -> children.getChildCount() == 4);
        // Read-storage permission is granted first so the gallery button goes on to the chooser.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Selection mode is turned on before rows 0 and 1 are tapped; these map to child ids 11
        // and 12, which become the photo tags.
        main.findViewById(R.id.btnSelectionAction).performClick();
        idle();
        tap(children, 0);
        tap(children, 1);
        main.findViewById(R.id.menu_gallery).performClick();

        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // The chooser result carries two file URIs in one ClipData. newRawUri creates it with the
        // first item, and addItem appends the second.
        ClipData picked = ClipData.newRawUri("photos", Uri.fromFile(png(main, "a.png")));
        picked.addItem(new ClipData.Item(Uri.fromFile(png(main, "b.png"))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, result);
        PhotosActivity photos = follow(main, PhotosActivity.class);

        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.rvSelectedPhotos)).getAdapter().getItemCount());
        Spinner albums = photos.findViewById(R.id.albumSpinner);
        // The album spinner fills asynchronously. Index 1 is chosen, and it is stored as album_id
        // 2.
        waitFor(() -> albums.getCount() == 2);
        albums.setSelection(1);
        photos.findViewById(R.id.tvDescription).performClick();
        idle();
        // The caption dialog is found by its fragment tag; its Save writes the caption shown in
        // tvDescription.
        TextInputDialogFragment input = (TextInputDialogFragment) photos.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_TEXT_INPUT");
        ((TextView) input.getView().findViewById(R.id.etTextInput)).setText("Painting with fingers");
        input.getView().findViewById(R.id.btnSave).performClick();
        idle();
        photos.findViewById(R.id.btnApprove).performClick();

        // Approving starts PhotosUploadService rather than uploading in the activity, so the test
        // takes that started-service intent and runs it.
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        waitFor(() -> notification(main, R.string.alertImageSuccess) != null);
        JsonArray stored = backend.state.getAsJsonArray("photos");
        assertEquals(2, stored.size());
        for (int i = 0; i < 2; i++) {
            JsonObject photo = stored.get(i).getAsJsonObject();
            assertEquals(2, photo.get("album_id").getAsInt());
            assertEquals("Painting with fingers", photo.get("caption").getAsString());
            // Both photos carry the same album, caption, tags [11, 12] and approved flag.
            assertEquals("[11,12]", photo.get("tags").toString());
            assertEquals(true, photo.get("is_approved").getAsBoolean());
        }
        // A single alert of type "4" is expected for the whole batch, naming both tagged children.
        waitFor(() -> backend.state.getAsJsonArray("alerts").size() == 1);
        JsonObject alert = backend.state.getAsJsonArray("alerts").get(0).getAsJsonObject();
        assertEquals("4", alert.get("alert_type").getAsString());
        assertEquals("[11,12]", alert.get("child_ids").toString());
    }

    @Test
    public void retryUploadsTheRefusedPhotoOnly() throws Exception {
        MainActivity main = login();
        File good = png(main, "good.png");
        // An empty .jpg next to a real PNG makes the service refuse one file out of two.
        File unfinished = new File(main.getFilesDir(), "unfinished.jpg");
        unfinished.createNewFile();
        PhotoUploadDataBean data = new PhotoUploadDataBean();
        data.imagePaths = new ArrayList<>(Arrays.asList(good.getPath(), unfinished.getPath()));
        data.albumID = 1;
        data.providerID = "101";
        data.childrenTags = "11";
        data.description = "Trip";
        Intent upload = new Intent(main, PhotosUploadService.class)
                .putExtra("com.zenmevan.icareteachersc.INTENT_KEY_PHOTO_APPROVE_STATUS", 1)
                .putExtra("com.zenmevan.icareteachersc.INTENT_KEY_NOTIFICATION_ID", 7)
                .putExtra("com.zenmevan.icareteachersc.INTENT_KEY_IMAGE_UPLOAD_DATA", data)
                .putExtra("com.zenmevan.icareteachersc.INTENT_KEY_CLASS_ID", "1");
        runService(upload);

        // The failure notification's text is the plural-style string formatted with 1, the number
        // of files that failed.
        String failed = main.getString(R.string.imagesFailedToUpload, 1);
        waitFor(() -> notification(main, failed) != null);
        // Only the good file is stored, and no alert is sent while part of the batch has failed.
        assertEquals(1, backend.state.getAsJsonArray("photos").size());
        assertEquals(0, backend.state.getAsJsonArray("alerts").size());

        Notification.Action retry = notification(main, failed).actions[0];
        assertEquals(main.getString(R.string.retryText), retry.title.toString());
        // Copying the good image over the empty file makes the same path uploadable before
        // retrying.
        Files.copy(good.toPath(), unfinished.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Sending the action's PendingIntent starts the upload service again; its intent is then
        // run like the first.
        retry.actionIntent.send();
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        waitFor(() -> backend.state.getAsJsonArray("alerts").size() == 1);
        JsonArray stored = backend.state.getAsJsonArray("photos");
        assertEquals(2, stored.size());
        // photo_link is the backend URL, then "files/", then the file key. Stripping that prefix
        // gives the key into backend.files, whose byte length must match good.png.
        assertEquals(Files.size(good.toPath()), backend.files.get(stored.get(1).getAsJsonObject().get("photo_link")
                .getAsString().substring(backend.url().length() + "files/".length())).length);
        // The alert's class_id is the "1" passed in the upload intent.
        assertEquals("1", backend.state.getAsJsonArray("alerts").get(0).getAsJsonObject().get("class_id").getAsString());
        waitFor(() -> notification(main, R.string.alertImageSuccess) != null);
    }

    /** Two uploads queued on the running service: each sends all of its own photos. */
    @Test
    public void queuedUploadsEachSendTheirOwnPhotos() throws Exception {
        MainActivity main = login();
        // One service instance receives two start commands, with start ids 1 and 2 and
        // notification ids 7 and 8. Waiting for id 8 to show success covers the later batch.
        PhotosUploadService service = Robolectric.buildService(PhotosUploadService.class).create().get();
        service.onStartCommand(upload(main, 7, "Trip", "a.png", "b.png"), 0, 1);
        service.onStartCommand(upload(main, 8, "Garden", "c.png", "d.png"), 0, 2);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(8) != null && main.getString(R.string.alertImageSuccess)
                .equals(String.valueOf(shadowOf(manager).getNotification(8).extras.getCharSequence(Notification.EXTRA_TEXT))));
        ArrayList<String> sent = new ArrayList<>();
        for (JsonElement e : backend.state.getAsJsonArray("photos")) {
            String link = e.getAsJsonObject().get("photo_link").getAsString();
            // Each link ends with "_" and then the file name, so the text after the last '_' gives
            // the name paired with its caption.
            sent.add(e.getAsJsonObject().get("caption").getAsString() + " " + link.substring(link.lastIndexOf('_') + 1));
        }
        // The expected order is both "Trip" files and then both "Garden" files, each with its own
        // caption.
        assertEquals(Arrays.asList("Trip a.png", "Trip b.png", "Garden c.png", "Garden d.png"), sent);
    }

    @Test
    public void photosNeedASelectedChild() {
        MainActivity main = login();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvChildren)).getChildCount() == 4);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clearing earlier started activities keeps assertNull from seeing an activity started
        // during login.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btnSelectionAction).performClick();
        // With selection mode on but no child tapped, the gallery button must only show a toast.
        main.findViewById(R.id.menu_gallery).performClick();
        assertEquals(main.getString(R.string.childrenSelectionMissing), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    // ------------------------------------------------------------------ helpers

    private static Intent upload(Context context, int notificationID, String caption, String... names) throws IOException {
        // Builds the same kind of upload intent as the retry test without the approve-status
        // extra. Each name becomes a fresh PNG in the cache dir; the album is 1, the provider 101
        // and the tag child 11.
        PhotoUploadDataBean data = new PhotoUploadDataBean();
        data.imagePaths = new ArrayList<>();
        for (String name : names) data.imagePaths.add(png(context, name).getPath());
        data.albumID = 1;
        data.providerID = "101";
        data.childrenTags = "11";
        data.description = caption;
        return new Intent(context, PhotosUploadService.class)
                .putExtra("com.zenmevan.icareteachersc.INTENT_KEY_NOTIFICATION_ID", notificationID)
                .putExtra("com.zenmevan.icareteachersc.INTENT_KEY_IMAGE_UPLOAD_DATA", data)
                .putExtra("com.zenmevan.icareteachersc.INTENT_KEY_CLASS_ID", "1");
    }

    private static void runService(Intent intent) {
        // Fails at once if no service was started or if the intent targets another class.
        // Otherwise it builds a new service instance with that intent and calls startCommand with
        // flags 0 and start id 1.
        assertNotNull(intent);
        assertEquals(PhotosUploadService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(PhotosUploadService.class, intent).create().startCommand(0, 1);
    }

    /** Taps a row of the list as a finger would (down and up on its middle). */
    private static void tap(RecyclerView list, int position) {
        // getLeft and getTop are in the list's coordinates, as dispatchTouchEvent on the list
        // expects, so the middle of the row is its left edge plus half its width. For example, a
        // row at left 0 and width 320 gives x = 160. Both events share the same down time, and the
        // up event comes 50 ms later. idle() then runs any handlers the touch posted.
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static File png(Context context, String name) throws IOException {
        // Writes a black 320×240 RGB PNG, replacing any file of the same name, so each call yields
        // a valid image file.
        File file = new File(context.getCacheDir(), name);
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static Notification notification(Context context, int text) {
        // Resolves the string resource and searches by its text.
        return notification(context, context.getString(text));
    }

    private static Notification notification(Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every posted notification and returns the first whose EXTRA_TEXT matches.
        // String.valueOf turns a missing text into "null" instead of throwing, and null is
        // returned when nothing matches.
        for (Notification n : shadowOf(manager).getAllNotifications())
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        return null;
    }
}
