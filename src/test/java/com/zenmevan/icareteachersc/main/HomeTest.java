/*
 * Drives the main screen after a real login through the test backend. It covers class switching,
 * saving attendance, the offline banner, recreating the screen, ticks made before the data
 * arrives, a server refusal that comes after the screen is gone, class broadcasts and uploading a
 * child's photo. Each test checks both the views and backend.state. Two tests hold the backend's
 * monitor in a synchronized block so its replies wait until the block ends. The helpers at the end
 * read child rows from the RecyclerView, find the main action button, and build touch events and
 * PNG files.
 */
package com.zenmevan.icareteachersc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.main.children.ChildImagePreviewFragment;
import com.zenmevan.icareteachersc.utils.GeneralUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class HomeTest extends AppTestBase {

    @Test
    public void classSelection() {
        MainActivity main = login();
        // The first selected class shows four children.
        waitFor(() -> names(main).size() == 4);
        assertEquals("Sunny Days Nursery", text(main, R.id.tvCenterName));
        assertEquals("Maya Haddad", text(main, R.id.tvProviderName));
        assertEquals("2024 - 2025", text(main, R.id.tvAcademicYear));
        assertEquals("Butterflies", text(main, R.id.tvClassName));

        ListView classes = main.findViewById(R.id.navigationMenuClassList);
        // The class drawer lists two classes.
        assertEquals(2, classes.getCount());
        View sunflowers = classes.getChildAt(1);
        // Clicking position 1 selects the second class, which replaces the list of children.
        classes.performItemClick(sunflowers, 1, 1);
        waitFor(() -> names(main).contains("Jad Mansour"));
        // The rows must show in exactly this order.
        assertEquals(Arrays.asList("Jad Mansour", "Nour Said", "Tala Fares"), names(main));
        assertEquals("Sunflowers", text(main, R.id.tvClassName));
        // The new class id is saved as the selected class.
        assertEquals(2, ((CustomApplication) main.getApplication()).preferenceAccess.getSelectedClassID());
    }

    @Test
    public void childrenAndAttendance() {
        MainActivity main = login();
        waitFor(() -> names(main).size() == 4);
        ((android.widget.CheckBox) main.findViewById(R.id.btnSelectAllAttendance)).setChecked(true);
        idle();
        // Trace: select-all sets ids 11 to 14 to present, and this toggle sets its child to
        // absent, which the backend shows below as 12 false and the rest true.
        row(main, "Adam Nasser").findViewById(R.id.toggleAttendance).performClick();
        // The main action button saves the attendance.
        menuButton(main).performClick();
        waitFor(() -> main.getString(R.string.attendance_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Attendance is stored per date, then per child id.
        JsonObject today = backend.state.getAsJsonObject("attendance").getAsJsonObject(GeneralUtils.getCurrentDate());
        assertTrue(today.get("11").getAsBoolean());
        assertFalse(today.get("12").getAsBoolean());
        assertTrue(today.get("13").getAsBoolean());
        assertTrue(today.get("14").getAsBoolean());
    }

    @Test
    public void offlineBannerShowsWhenTheNetworkIsLost() {
        MainActivity main = login();
        waitFor(() -> names(main).size() == 4);
        View banner = main.findViewById(R.id.tvOfflineMode);
        assertEquals(View.GONE, banner.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callbacks are copied first, so a callback that unregisters during onLost cannot
        // change the list being looped over.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks()))
            callback.onLost(null);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void offlineBannerGoesWhenTheNetworkReturnsWhilePaused() {
        login().finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, resume alone must show the banner, without any callback.
        controller.pause().resume();
        View banner = main.findViewById(R.id.tvOfflineMode);
        assertEquals(View.VISIBLE, banner.getVisibility());
        controller.pause();
        // The network comes back while the screen is paused, and the next resume must hide the
        // banner.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        controller.resume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void recreatedMainScreenKeepsItsPageAndReportAndOneNetworkCallback() {
        login().finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This count is the baseline; recreating the screen must neither add a callback nor leave
        // the old one behind.
        int callbacks = shadowOf(connectivity).getNetworkCallbacks().size();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_grading);
        idle();
        controller.recreate();
        assertEquals(callbacks, shadowOf(connectivity).getNetworkCallbacks().size());
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        idle();
        // The children page must finish loading before the report is opened over it.
        settle(controller.get().childrenFragment);
        shadowOf(controller.get()).clickMenuItem(R.id.miCommonReport);
        idle();
        controller.recreate();
        MainActivity main = controller.get();
        // After the second recreation, back must close the restored report and show the children
        // page again.
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REPORT"));
        assertTrue(main.childrenFragment.isVisible());
    }

    @Test
    public void allTickedBeforeTheChildrenArrive() {
        login().finish();
        MainActivity main;
        synchronized (backend) { // the backend answers nothing until the boxes are ticked
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((CheckBox) main.findViewById(R.id.btnSelectAllAttendance)).setChecked(true);
            // These clicks and ticks happen before any child exists, and they must not stop the
            // list from filling once the backend answers.
            main.findViewById(R.id.btnSelectionAction).performClick();
            ((CheckBox) main.findViewById(R.id.chkSelected)).setChecked(true);
        }
        waitFor(() -> names(main).size() == 4);
    }

    @Test
    public void childrenRefusedAfterTheUserLeftShowTheError() {
        login().finish();
        // the class is no longer the teacher's, so its children are refused
        backend.state.getAsJsonArray("providers").get(0).getAsJsonObject().getAsJsonArray("classes").remove(0);
        ActivityController<MainActivity> controller;
        MainFragment page;
        synchronized (backend) { // the refusal comes only after the user has left
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            page = controller.get().childrenFragment;
            // The activity is fully destroyed while the children request is still held.
            controller.pause().stop().destroy();
        }
        // Once the lock is released, the refusal still produces the server-error toast from the
        // fragment's parent activity.
        settle(page);
        assertEquals(page.parentActivity.getString(R.string.servererror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classBroadcast() {
        MainActivity main = login();
        BroadcastFragment dialog = openBroadcast(main);
        TextView text = dialog.getView().findViewById(R.id.etBroadcastText);
        // The dialog opens with the class's current broadcast text.
        assertEquals("Pyjama day on Thursday!", text.getText().toString());
        text.setText("Bring a hat tomorrow.");
        dialog.getView().findViewById(R.id.btnSave).performClick();
        // Saving closes the dialog.
        waitFor(() -> !dialog.isAdded());
        assertEquals(main.getString(R.string.broadcast_saved), ShadowToast.getTextOfLatestToast());
        // classes[0] is the class the teacher has selected.
        JsonObject butterflies = backend.state.getAsJsonArray("classes").get(0).getAsJsonObject();
        assertEquals("Bring a hat tomorrow.", butterflies.get("broadcast_text").getAsString());

        BroadcastFragment again = openBroadcast(main);
        assertEquals("Bring a hat tomorrow.", ((TextView) again.getView().findViewById(R.id.etBroadcastText)).getText().toString());
        // The reopened dialog shows the saved time from the backend, formatted into its label.
        assertEquals(main.getString(R.string.broadcast_last_saved, butterflies.get("last_saved").getAsString()),
                ((TextView) again.getView().findViewById(R.id.tvBroadcastLastSaved)).getText().toString());
    }

    @Test
    public void childProfilePhoto() throws IOException {
        MainActivity main = login();
        waitFor(() -> names(main).size() == 4);
        // Read permission is granted so that choosing a gallery image goes ahead.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View photo = row(main, "Sara Haddad").findViewById(R.id.imgChild);
        // A down event and an up event at the same point act as one tap on the photo.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        idle();
        ChildImagePreviewFragment preview = (ChildImagePreviewFragment) main.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_CHILD_PROFILE_PIC");
        assertNotNull(preview);
        preview.getView().findViewById(R.id.menu_gallery).performClick();

        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A 300x200 image stands for the picked picture, and its file URI is returned as the
        // gallery result.
        File picked = png(new File(main.getCacheDir(), "picked.png"), 300, 200);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop activity never runs here, so the test writes a 200x200 image to the crop output
        // path itself.
        png(new File(cropped.getPath()), 200, 200);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        idle();

        preview.getView().findViewById(R.id.btn_upload).performClick();
        // The expected address is the backend URL, then files/children/, then the cropped file's
        // name, then .jpg.
        String address = backend.url() + "files/children/" + cropped.getLastPathSegment() + ".jpg";
        // The photo address is read back from the application's child list under child id 13.
        waitFor(() -> address.equals(photoOf(main, "13")));
        // The backend stores the upload under the same relative key.
        assertTrue(backend.files.containsKey("children/" + cropped.getLastPathSegment() + ".jpg"));
    }

    // ------------------------------------------------------------------ helpers

    static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.rvChildren);
        // When the list is not inflated yet, the method returns an empty list so that waitFor
        // keeps polling. Only the rows laid out at the moment are counted.
        if (list != null)
            for (int i = 0; i < list.getChildCount(); i++)
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvChildName)).getText().toString());
        return names;
    }

    static View row(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.rvChildren);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvChildName)).getText().toString()))
                return list.getChildAt(i);
        // A missing row fails the test at once instead of returning null.
        throw new AssertionError("No row for " + name);
    }

    /** The main floating action button (the menu's own button, not its gallery and camera items). */
    static View menuButton(MainActivity main) {
        // The button is taken to be the first child FloatingActionButton that has no id.
        ViewGroup menu = main.findViewById(R.id.btnMainActions);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton && menu.getChildAt(i).getId() == View.NO_ID)
                return menu.getChildAt(i);
        throw new AssertionError("No menu button");
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same, and the meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    static File png(File file, int width, int height) throws IOException {
        // The parent folder is created first, because the crop output folder may not exist yet.
        file.getParentFile().mkdirs();
        // Desktop ImageIO writes a black RGB image of the given size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String photoOf(MainActivity main, String childID) {
        CustomApplication app = (CustomApplication) main.getApplication();
        // Before the children load, the list can be null, and the method returns null so that the
        // waiting test keeps polling.
        if (app.childrenList != null)
            for (com.zenmevan.icareteachersc.beans.ChildBean child : app.childrenList)
                if (childID.equals(child.childID)) return child.childPhoto;
        return null;
    }

    private static BroadcastFragment openBroadcast(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.miBroadcast);
        BroadcastFragment[] dialog = new BroadcastFragment[1];
        // The method waits until the dialog fragment is found and its view has been created, since
        // the tests read fields from the view at once.
        waitFor(() -> (dialog[0] = (BroadcastFragment) main.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_CLASS_BROADCAST")) != null && dialog[0].getView() != null);
        return dialog[0];
    }
}
