/*
 * Tests notifications in three places. The first is the in-app list, reached from the home screen,
 * which groups entries under date headers. The second is the Firebase messaging service, which
 * posts a system notification only for messages addressed to the logged-in teacher and registers
 * the device again when it gets a new token. The third is the push service, which stops when it is
 * restarted with no intent. Checks read the fake backend's JSON state and Robolectric's shadow
 * NotificationManager.
 */
package com.zenmevan.icareteachersc.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.notifications.registration.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationsTest extends AppTestBase {

    @Test
    public void drawerNotificationsAreListedUnderDateHeaders() {
        MainActivity main = login();
        // the newest of today's is stamped now (UTC), so it is "today" even just after midnight
        SimpleDateFormat stamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        // The pattern uses a 12-hour clock with an AM/PM marker; the English locale keeps that
        // marker as "AM"/"PM".
        stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Notification 1 is restamped to the current time before the screen opens, so the list
        // reads the new date.
        backend.state.getAsJsonArray("notifications").get(1).getAsJsonObject().addProperty("notification_date", stamp.format(new Date()));
        main.findViewById(R.id.btnNotifications).performClick();
        NotificationActivity screen = follow(main, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvNotification);
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        // Six notifications are expected, one for each date group checked below.
        waitFor(() -> adapter.getItemCount() == 6);

        // the headers, as the sticky header decoration binds them above each row
        List<String> headers = new ArrayList<>();
        // One header holder is created and rebound for each position, and its text is read after
        // every bind. This yields the label the sticky header would show above each row.
        NotificationAdapter.HeaderHolder header = adapter.onCreateHeaderViewHolder(new FrameLayout(screen));
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindHeaderViewHolder(header, i);
            headers.add(header.header.getText().toString());
        }
        // With one entry per group, the six positions give six different labels, from newest to
        // oldest.
        assertEquals(Arrays.asList("New", "Today", "Yesterday", "Past week", "This month", "Earlier"), headers);

        idle();
        // Position 1 is the entry restamped to now, so it falls under "Today" and shows the staff
        // meeting text.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Staff meeting at 2 pm today.",
                ((TextView) row.itemView.findViewById(R.id.tvNotificationText)).getText().toString());
    }

    @Test
    public void pushForThisTeacherPostsNotificationOpeningTheList() {
        login();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // UserId 102 is not the logged-in teacher (the device record below shows 101), so no
        // system notification may be posted.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("UserId", "102").addData("title", "Other").addData("message", "Not for Maya").build());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("UserId", "101").addData("title", "Reports").addData("message", "Monthly reports are due.").build());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The notification's title and text come from the message's "title" and "message" data,
        // and tapping it must open NotificationActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Reports", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Monthly reports are due.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The system restarts the killed sticky push service without an intent: it stops, posting nothing. */
    @Test
    public void restartedPushServiceWithoutIntentStops() {
        // onStartCommand is called with a null intent and start id 1, as in a sticky restart. The
        // service must stop itself and add nothing to the backend's pushes.
        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, backend.state.getAsJsonArray("pushes").size());
    }

    @Test
    public void newPushTokenRegistersTheDevice() {
        CustomApplication app = (CustomApplication) login().getApplication();
        // Waiting for the registration made at login means the later count of two devices comes
        // from the new token and not from login.
        waitFor(app.preferenceAccess::isDeviceRegistered);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-from-the-push-platform");
        waitFor(() -> backend.state.getAsJsonArray("devices").size() == 2 && app.preferenceAccess.isDeviceRegistered());
        // Index 1 is the record made for the new token; it carries that token and the logged-in
        // provider's id 101.
        JsonObject device = backend.state.getAsJsonArray("devices").get(1).getAsJsonObject();
        assertEquals("token-from-the-push-platform", device.get("device_token").getAsString());
        assertEquals("101", device.get("provider_id").getAsString());
        assertTrue(app.preferenceAccess.isDeviceRegistered());
    }
}
