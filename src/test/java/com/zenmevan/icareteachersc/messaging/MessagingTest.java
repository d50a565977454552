/*
 * UI tests for the messaging screens, run under Robolectric against the shared test backend: the
 * chat list, the contact picker, a single conversation, attachments, live updates and the camera
 * option. Each test logs in, follows the activities that clicks start, and waits on rendered
 * RecyclerView rows through texts and row until the expected content appears. It then checks both
 * the screen and what reached backend.state, backend.files or the pushes array. The helpers build
 * the flows openChats then openChat, and attach then send then runPushService, and edit or read
 * backend state only while holding the lock on backend. The tests rely on seeded data with three
 * chats, five contacts and message ids 1, 3, 4, 6 and 7.
 */
package com.zenmevan.icareteachersc.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.client.Firebase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icare.kidsprovider.customwidgets.ReverseStickyHeaderDecoration;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.messaging.contacts.ChatContactsActivity;
import com.zenmevan.icareteachersc.messaging.details.ParentMessagingDetailsActivity;
import com.zenmevan.icareteachersc.messaging.details.attachment.MessageAttachmentActivity;
import com.zenmevan.icareteachersc.notifications.PushNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/** Jobs G1-G4: conversations, new chat, a conversation and a message with an attachment. */
public class MessagingTest extends AppTestBase {

    @Test
    public void conversations() {
        MainActivity main = login();
        View btnMessaging = main.findViewById(R.id.btnMessaging);
        assertEquals(View.VISIBLE, btnMessaging.getVisibility());
        btnMessaging.performClick();
        ParentMessagingActivity chats = follow(main, ParentMessagingActivity.class);
        RecyclerView rvChats = chats.findViewById(R.id.rvChats);
        // texts returns an empty list until every row has a view holder, so a size of three means
        // all three chats are laid out.
        waitFor(() -> texts(rvChats, R.id.tvParentName).size() == 3);
        // the latest chat first, each with its unread count
        assertEquals(Arrays.asList("Rami Khoury", "Maha Mansour", "Hala Nasser"), texts(rvChats, R.id.tvParentName));
        assertEquals("Thank you!", texts(rvChats, R.id.tvMessageBody).get(0));
        TextView unread = row(rvChats, 0).findViewById(R.id.tvUnreadCount);
        // The newest chat shows its unread count of 2.
        assertEquals("2", unread.getText().toString());
        assertEquals(View.VISIBLE, unread.getVisibility());
        // A chat with no unread messages hides its counter as INVISIBLE, so the counter still
        // takes up space in the row layout.
        assertEquals(View.INVISIBLE, row(rvChats, 2).findViewById(R.id.tvUnreadCount).getVisibility());

        // pulling the list down brings a parent's new message
        addParentMessage("802", "See you at pickup.");
        SwipeRefreshLayout refreshLayout = chats.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshing(true);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, in the same way a pull gesture calls it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refreshLayout, "mListener").onRefresh();
        waitFor(() -> "Hala Nasser".equals(texts(rvChats, R.id.tvParentName).get(0)));
        assertEquals("See you at pickup.", texts(rvChats, R.id.tvMessageBody).get(0));
        // The reload must turn the spinner off again, because the test switched it on by hand.
        assertFalse(refreshLayout.isRefreshing());

        // After the refresh the order is the refreshed chat, then the former first chat, then the
        // former second chat, so row 1 opens the chat that used to be on top.
        row(rvChats, 1).performClick();
        ParentMessagingDetailsActivity chat = follow(chats, ParentMessagingDetailsActivity.class);
        assertEquals("Rami Khoury", ((TextView) chat.findViewById(R.id.tvMessagingTitle)).getText().toString());
    }

    @Test
    public void newChat() {
        ParentMessagingActivity chats = openChats();
        chats.findViewById(R.id.btnNewChat).performClick();
        ChatContactsActivity contacts = follow(chats, ChatContactsActivity.class);
        RecyclerView rvContacts = contacts.findViewById(R.id.rvParentContacts);
        // Five contacts are listed, sorted by name as the assertion below shows.
        waitFor(() -> texts(rvContacts, R.id.tvParentName).size() == 5);
        assertEquals(Arrays.asList("Fadi Haddad", "Hala Nasser", "Maha Mansour", "Rami Khoury", "Samir Said"),
                texts(rvContacts, R.id.tvParentName));
        // A contact's children appear as one string joined with ", ".
        assertEquals("Nour Said, Tala Fares", texts(rvContacts, R.id.tvChildrenList).get(4));

        // a parent with no chat yet: an empty conversation opens, and contacts leave the back stack
        row(rvContacts, 0).performClick();
        ParentMessagingDetailsActivity chat = follow(contacts, ParentMessagingDetailsActivity.class);
        // Picking a contact finishes the contacts screen, so going back from the chat skips it.
        assertTrue(contacts.isFinishing());
        assertEquals("Fadi Haddad", ((TextView) chat.findViewById(R.id.tvMessagingTitle)).getText().toString());
        // The loading indicator must be GONE first, so a count of zero means an empty conversation
        // that has loaded, not one still loading.
        waitFor(() -> chat.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rvChatMessages)).getAdapter().getItemCount());
    }

    @Test
    public void conversation() throws Exception {
        // two days of messages: one group two days back, past noon in UTC, one today
        String earlier = utc(-48).substring(0, 10) + " 12:30:00";
        // The first ten characters of utc(-48) are the MM/dd/yyyy date from two days ago, and the
        // time is then set to 12:30:00. Messages 3 and 4 move to that day and messages 6 and 7
        // move to now. The edit holds the lock on backend, like the helpers that read it.
        synchronized (backend) {
            for (JsonElement e : backend.state.getAsJsonArray("messages")) {
                JsonObject message = e.getAsJsonObject();
                int id = message.get("message_id").getAsInt();
                if (id == 3 || id == 4) message.addProperty("message_time", earlier);
                if (id == 6 || id == 7) message.addProperty("message_time", utc(0));
            }
        }
        ParentMessagingDetailsActivity chat = openChat("Rami Khoury");
        RecyclerView rvMessages = chat.findViewById(R.id.rvChatMessages);
        // The list runs newest first: today's two messages, then the two from two days ago.
        assertEquals(Arrays.asList("Thank you!", "Did she eat her lunch today?", "Thanks for letting us know.",
                "Good morning, Lina will be late tomorrow."), texts(rvMessages, R.id.tvMessageBody));
        // a day header sits over the topmost message of each day
        assertTrue(rvMessages.getItemDecorationAt(0) instanceof ReverseStickyHeaderDecoration);
        RecyclerView.LayoutManager layout = rvMessages.getLayoutManager();
        List<Boolean> headed = new ArrayList<>();
        // A row with a top decoration height above zero has a day header drawn over it. In this
        // reversed list, the topmost message of each day is the higher index of its pair, so
        // headers are expected at rows 1 and 3.
        for (int i = 0; i < 4; i++) headed.add(layout.getTopDecorationHeight(row(rvMessages, i)) > 0);
        assertEquals(Arrays.asList(false, true, false, true), headed);
        // times in the device's zone, on the 24-hour clock they are sent in
        SimpleDateFormat utc = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The expected text is the fixed 12:30 UTC instant formatted in the device's default zone.
        // With the device in UTC it reads "12:30 PM".
        assertEquals(new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(utc.parse(earlier)),
                texts(rvMessages, R.id.tvMessageTime).get(3));

        // the parent's unread messages are marked read
        waitFor(() -> isRead(6) && isRead(7));

        // long press copies a message
        row(rvMessages, 1).findViewById(R.id.messageBodyCard).performLongClick();
        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        assertEquals("Did she eat her lunch today?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is confirmed both by the clipboard contents and by a toast.
        assertEquals(chat.getString(R.string.action_message_copied), ShadowToast.getTextOfLatestToast());

        // empty text cannot be sent, blanks are not sent
        View send = chat.findViewById(R.id.btnSendMessage);
        // The send button starts disabled while the box is empty.
        assertFalse(send.isEnabled());
        type(chat.getWindow().getDecorView(), R.id.etMessageBox, "   ");
        send.performClick();
        idle();
        // After sending three spaces and letting pending work run, the list still holds its four
        // messages, so whitespace-only text is not added.
        assertEquals(4, rvMessages.getAdapter().getItemCount());

        type(chat.getWindow().getDecorView(), R.id.etMessageBox, "Yes, all of it.");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> "Yes, all of it.".equals(texts(rvMessages, R.id.tvMessageBody).get(0)));
        assertEquals("", ((TextView) chat.findViewById(R.id.etMessageBox)).getText().toString());
        // A successful send empties the box, which disables the button again.
        assertFalse(send.isEnabled());
        // The new row on screen does not prove the backend stored it, so the test waits separately
        // until the last stored message has this body.
        waitFor(() -> "Yes, all of it.".equals(lastMessage().get("message_body").getAsString()));
        JsonObject sent = lastMessage();
        assertEquals("Yes, all of it.", sent.get("message_body").getAsString());
        // The stored message names this chat's parent, 801, and is_center must be true for a
        // message sent from this screen.
        assertEquals("801", sent.get("parent_id").getAsString());
        assertTrue(sent.get("is_center").getAsBoolean());
        // then the parent is notified
        JsonObject push = runPushService(chat);
        // The push sent after the message carries that message's id, the same center id 7 that
        // addParentMessage uses, and notification type 5.
        assertEquals(sent.get("message_id").getAsInt(), push.get("notification_id").getAsInt());
        assertEquals(7, push.get("center_id").getAsInt());
        assertEquals(5, push.get("notification_type").getAsInt());
    }

    @Test
    public void attachmentPreviewDownloadsOnceStorageIsAllowed() {
        ParentMessagingDetailsActivity chat = openChat("Hala Nasser");
        RecyclerView rvMessages = chat.findViewById(R.id.rvChatMessages);
        // In this chat only row 1 has an attachment, and row 0 must hide its attachment button.
        View attached = row(rvMessages, 1);
        assertEquals(View.GONE, row(rvMessages, 0).findViewById(R.id.btnAttachment).getVisibility());
        attached.findViewById(R.id.btnAttachment).performClick();
        // The preview is the latest PopupWindow opened anywhere in the application.
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        TextView title = preview.getContentView().findViewById(R.id.tvAttachmentTitle);
        assertEquals("allergy-note.txt", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        preview.getContentView().findViewById(R.id.btnDownloadAttachment).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE"), Arrays.asList(asked.requestedPermissions));
        DownloadManager downloads = chat.getSystemService(DownloadManager.class);
        // Before storage permission is granted, tapping download only asks for the permission and
        // queues no download.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The permission is granted on the shadow, and then the result is delivered to the
        // activity by hand, as the system would after the user answers.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one download must be queued once permission is granted.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The download URL is the backend's base URL followed by files/messages/ and the stored
        // file name.
        assertEquals(backend.url() + "files/messages/1_allergy-note.txt", shadowOf(request).getUri().toString());
        assertEquals("allergy-note.txt", shadowOf(request).getTitle().toString());

        // back closes the preview before the screen
        chat.onBackPressed();
        assertFalse(preview.isShowing());
        // The first back press only dismisses the popup, and the screen stays open.
        assertFalse(chat.isFinishing());
    }

    @Test
    public void messageWithAttachment() throws Exception {
        ParentMessagingDetailsActivity chat = openChat("Rami Khoury");
        Uri image = pickableFile(chat, "lunch.png", png());
        // Option "2" is the gallery pick, answered with the PNG shared through the file provider.
        ShadowActivity.IntentForResult composer = attach(chat, "2", image);
        assertEquals(MessageAttachmentActivity.class.getName(), composer.intent.getComponent().getClassName());
        MessageAttachmentActivity sentMessage = send(composer.intent, "Her lunch today");
        // The composer's result code and result intent go back to the conversation as its
        // onActivityResult input, which is what makes the conversation show the message.
        shadowOf(chat).receiveResult(composer.intent, shadowOf(sentMessage).getResultCode(), shadowOf(sentMessage).getResultIntent());

        RecyclerView rvMessages = chat.findViewById(R.id.rvChatMessages);
        waitFor(() -> "Her lunch today".equals(texts(rvMessages, R.id.tvMessageBody).get(0)));
        assertEquals(View.VISIBLE, row(rvMessages, 0).findViewById(R.id.btnAttachment).getVisibility());
        JsonObject stored = lastMessage();
        assertEquals("Her lunch today", stored.get("message_body").getAsString());
        JsonObject attachment = stored.getAsJsonObject("message_attachment");
        assertEquals(1, attachment.get("attachment_type").getAsInt());
        assertEquals("lunch.png", attachment.get("attachment_title").getAsString());
        // The attachment link is the backend's base URL plus "files/" plus a key, so removing that
        // prefix leaves the key the upload was stored under in backend.files.
        assertNotNull(backend.files.get(attachment.get("attachment_link").getAsString().substring((backend.url() + "files/").length())));
        // Sending a message with an attachment also starts a push, and that push carries the same
        // message id.
        assertEquals(stored.get("message_id").getAsInt(), runPushService(chat).get("notification_id").getAsInt());
    }

    @Test
    public void documentOverFiveMegabytesIsRefusedAndASmallerOneIsSent() throws Exception {
        ParentMessagingDetailsActivity chat = openChat("Rami Khoury");
        // 5,100,000 zero bytes are picked as a PDF. attach returns null because no composer screen
        // is started for a file that is refused.
        Uri big = pickableFile(chat, "year-plan.pdf", new byte[5_100_000]);
        assertNull(attach(chat, "3", big));
        // The refusal toast is the max-size string with 5 put in.
        assertEquals(String.format(chat.getString(R.string.max_document_size_alert), 5), ShadowToast.getTextOfLatestToast());

        byte[] menu = "%PDF-1.4 weekly menu".getBytes("UTF-8");
        // A second pick of a small file in the same conversation goes through, so the earlier
        // refusal left the attach flow usable.
        ShadowActivity.IntentForResult composer = attach(chat, "3", pickableFile(chat, "menu.pdf", menu));
        send(composer.intent, "This week's menu");
        JsonObject attachment = lastMessage().getAsJsonObject("message_attachment");
        assertEquals(2, attachment.get("attachment_type").getAsInt());
        assertEquals("menu.pdf", attachment.get("attachment_title").getAsString());
        // The uploaded bytes must match the picked file exactly.
        assertEquals(new String(menu, "UTF-8"), new String(backend.files.get(
                attachment.get("attachment_link").getAsString().substring((backend.url() + "files/").length())), "UTF-8"));
    }

    /** A parent's new messages, announced on the realtime channel, show in the open conversation, newest first. */
    @Test
    public void openConversationShowsParentsNewMessageLive() {
        ParentMessagingDetailsActivity chat = openChat("Rami Khoury");
        RecyclerView rvMessages = chat.findViewById(R.id.rvChatMessages);
        // The existing messages must be marked read first, so that the later read checks can only
        // concern the two new ones.
        waitFor(() -> isRead(6) && isRead(7));

        // the parents' app stores the messages, then stamps the centre's action log
        int first = addParentMessage("801", "Is the trip still on?");
        int id = addParentMessage("801", "Should she bring lunch?");
        // Storing the messages alone is not enough. The screen is expected to react to the
        // action-log stamp.
        stampActionLog();

        // Four seeded messages plus the two new ones make six, and texts must also return all six
        // rows, meaning every row is bound.
        waitFor(() -> rvMessages.getAdapter().getItemCount() == 6 && texts(rvMessages, R.id.tvMessageBody).size() == 6);
        // The newer of the two added messages is first.
        assertEquals(Arrays.asList("Should she bring lunch?", "Is the trip still on?"), texts(rvMessages, R.id.tvMessageBody).subList(0, 2));
        // Messages that arrive live while the chat is open must also be marked read.
        waitFor(() -> isRead(first) && isRead(id));
    }

    /** A closed conversation no longer follows the realtime channel: that parent's later message stays unread. */
    @Test
    public void closedConversationLeavesLaterMessagesUnread() {
        ParentMessagingActivity chats = openChats();
        RecyclerView rvChats = chats.findViewById(R.id.rvChats);
        row(rvChats, texts(rvChats, R.id.tvParentName).indexOf("Rami Khoury")).performClick();
        Intent[] next = new Intent[1];
        // The started intent is captured rather than followed, so the test keeps its own
        // controller and can destroy that screen later.
        waitFor(() -> (next[0] = shadowOf(chats).getNextStartedActivity()) != null);
        ActivityController<ParentMessagingDetailsActivity> closed = Robolectric.buildActivity(ParentMessagingDetailsActivity.class, next[0]).setup();
        waitFor(() -> isRead(6) && isRead(7));
        // The pause, stop and destroy steps close the first conversation the way leaving it would.
        closed.pause().stop().destroy();

        row(rvChats, texts(rvChats, R.id.tvParentName).indexOf("Hala Nasser")).performClick();
        ParentMessagingDetailsActivity open = follow(chats, ParentMessagingDetailsActivity.class);
        // The second conversation is open and loaded before the new messages are added.
        waitFor(() -> !texts(open.findViewById(R.id.rvChatMessages), R.id.tvMessageBody).isEmpty());
        int later = addParentMessage("801", "Is the trip still on?");
        int other = addParentMessage("802", "See you at pickup.");
        stampActionLog();
        // Once the open conversation has marked its own parent's message read, the stamp has been
        // delivered.
        waitFor(() -> isRead(other));
        // Work still pending on the closed screen's retrofit is given two chances to finish, so a
        // late mark-read by that screen would show up in the check below.
        for (int i = 0; i < 2; i++) settle(closed.get().retrofit);
        // The closed conversation's parent keeps the new message unread.
        assertFalse(isRead(later));
    }

    /** No file can be made for the camera's photo (a file stands where its folder goes): the camera is not opened. */
    @Test
    public void cameraOpensOnlyWithAFileForThePhoto() throws Exception {
        ParentMessagingDetailsActivity chat = openChat("Rami Khoury");
        // Both permissions are granted up front so that no permission request stops the camera
        // path.
        shadowOf(chat.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(chat.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so that the capture intent has
        // something to resolve to.
        shadowOf(chat.getPackageManager()).addIntentFilterForActivity(camera, filter);
        File pictures = chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The Pictures folder is replaced by a plain file with the same name, so no photo file can
        // be created inside it.
        assertTrue(pictures.delete() && pictures.createNewFile());

        while (shadowOf(chat).getNextStartedActivityForResult() != null) ;
        // Started-for-result intents from earlier steps are drained first, so the check below sees
        // only what this tap starts.
        chat.findViewById(R.id.btnMessageAttachment).performClick();
        // Tag "1" is the camera option on the attachment sheet.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("1").performClick();
        assertNull(shadowOf(chat).getNextStartedActivityForResult());

        // Once the blocking file is removed, the same pick must start the capture intent.
        assertTrue(pictures.delete());
        chat.findViewById(R.id.btnMessageAttachment).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("1").performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
    }

    // ------------------------------------------------------------------ helpers

    private static ParentMessagingActivity openChats() {
        // Logs in, opens the chat list and returns once at least one chat row has been rendered.
        MainActivity main = login();
        main.findViewById(R.id.btnMessaging).performClick();
        ParentMessagingActivity chats = follow(main, ParentMessagingActivity.class);
        waitFor(() -> !texts(chats.findViewById(R.id.rvChats), R.id.tvParentName).isEmpty());
        return chats;
    }

    /**
     * Opens the named parent's chat from the list and returns once its messages are rendered. The
     * name must be in the list, because indexOf gives -1 otherwise and row then finds no view
     * holder.
     */
    private static ParentMessagingDetailsActivity openChat(String parentName) {
        ParentMessagingActivity chats = openChats();
        RecyclerView rvChats = chats.findViewById(R.id.rvChats);
        row(rvChats, texts(rvChats, R.id.tvParentName).indexOf(parentName)).performClick();
        ParentMessagingDetailsActivity chat = follow(chats, ParentMessagingDetailsActivity.class);
        waitFor(() -> !texts(chat.findViewById(R.id.rvChatMessages), R.id.tvMessageBody).isEmpty());
        return chat;
    }

    /** Texts of the rows' views with this id, in adapter order, once the list is laid out. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // If any row has no view holder yet, the result is an empty list and never a partial
            // one, so callers can keep waiting until every row is bound.
            if (holder == null) return new ArrayList<>();
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * The position must have a bound view holder, otherwise getting itemView from a null holder
     * throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the attachment sheet, picks camera "1", gallery "2" or documents "3", and answers the picker with the file. */
    private static ShadowActivity.IntentForResult attach(Activity chat, String option, Uri file) throws Exception {
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.PickActivity");
        shadowOf(chat.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("*/*");
        // A document picker is registered for ACTION_GET_CONTENT with the openable category and
        // any type, so the app's pick intent resolves.
        shadowOf(chat.getPackageManager()).addIntentFilterForActivity(picker, filter);

        // only what this pick starts is left to see
        while (shadowOf(chat).getNextStartedActivityForResult() != null) ;
        chat.findViewById(R.id.btnMessageAttachment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Each sheet option is found by its view tag.
        sheet.getWindow().getDecorView().findViewWithTag(option).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The options this helper is called with are expected to start a GET_CONTENT pick.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker's answer is delivered directly, with the file's uri as the result data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        // The result is the composer intent the conversation started after the pick, or null when
        // it started none, for example when a file is refused.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** Starts the attachment screen as the conversation asked, writes the text and sends; returns it finished. */
    private static MessageAttachmentActivity send(Intent intent, String text) {
        // The attachment screen is built from the conversation's own intent, so it receives
        // whatever the conversation put into that intent.
        MessageAttachmentActivity composer = Robolectric.buildActivity(MessageAttachmentActivity.class, intent).setup().get();
        // Posted work due within 20 ms runs before typing, and 100 ms after the tap, before the
        // wait for the screen to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        type(composer.getWindow().getDecorView(), R.id.etMessageText, text);
        composer.findViewById(R.id.btnSendMessage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(composer::isFinishing);
        // A finished composer must report RESULT_OK, which the caller then passes back to the
        // conversation.
        assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
        return composer;
    }

    /** A file the picker hands over: shared through the app's file provider as a content:// uri. */
    private static Uri pickableFile(Activity activity, String name, byte[] data) throws IOException {
        // The file is written to the app's external Pictures folder, and its uri is built from the
        // fileprovider authority with the application id.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return FileProvider.getUriForFile(activity, ConstantValues.concatApplicationID("fileprovider"), file);
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64 by 48 RGB image is encoded as PNG in memory.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Runs the push service the activity started, as the system would, and returns what the backend recorded. */
    private static JsonObject runPushService(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found, because lambdas cannot assign
        // local variables.
        waitFor(() -> (next[0] = shadowOf(activity.getApplication()).getNextStartedService()) != null);
        Intent started = next[0];
        assertEquals(PushNotificationService.class.getName(), started.getComponent().getClassName());
        // The service is created and sent one start command with flags 0 and start id 1.
        Robolectric.buildService(PushNotificationService.class, started).create().startCommand(0, 1);
        // Exactly one push is expected, so this helper works only if the test has not already
        // caused a push.
        waitFor(() -> backend.state.getAsJsonArray("pushes").size() == 1);
        return backend.state.getAsJsonArray("pushes").get(0).getAsJsonObject();
    }

    /** Stores a parent's unread message as the parents' app would; returns its id. */
    private static int addParentMessage(String parentID, String text) {
        synchronized (backend) {
            // The id is read from next_id and the counter is increased under the same lock. For
            // example, next_id 12 gives message 12 and leaves next_id at 13.
            int id = backend.state.get("next_id").getAsInt();
            backend.state.addProperty("next_id", id + 1);
            JsonObject message = new JsonObject();
            message.addProperty("message_id", id);
            message.addProperty("center_id", 7);
            message.addProperty("parent_id", parentID);
            // Both sender flags are false and is_read is false, so the message counts as an unread
            // one from the parent.
            message.addProperty("is_center", false);
            message.addProperty("is_provider", false);
            message.addProperty("is_read", false);
            message.addProperty("message_body", text);
            message.addProperty("message_time", utc(0));
            backend.state.getAsJsonArray("messages").add(message);
            return id;
        }
    }

    /** The parents' app stamps the centre's action log after storing a message. */
    private static void stampActionLog() {
        new Firebase(ConstantValues.URL_FIRE_BASE).child(ConstantValues.URL_FIRE_BASE_APP)
                .child(ConstantValues.URL_FIRE_BASE_ACTION_LOG).child("7").setValue(String.valueOf(System.nanoTime()));
    }

    private static String utc(int hours) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The shift is in hours. The long literal keeps the multiplication in long arithmetic. For
        // example, utc(-48) gives the time 48 hours ago as MM/dd/yyyy HH:mm:ss in UTC.
        return format.format(new Date(new Date().getTime() + hours * 3600000L));
    }

    private static boolean isRead(int id) {
        synchronized (backend) {
            for (JsonElement e : backend.state.getAsJsonArray("messages"))
                if (e.getAsJsonObject().get("message_id").getAsInt() == id) return e.getAsJsonObject().get("is_read").getAsBoolean();
        }
        // An unknown id throws an AssertionError instead of returning false, so a wrong id cannot
        // pass as "unread".
        throw new AssertionError("no message " + id);
    }

    private static JsonObject lastMessage() {
        synchronized (backend) {
            com.google.gson.JsonArray messages = backend.state.getAsJsonArray("messages");
            // The last element of the messages array is taken, which assumes new messages are
            // appended at the end.
            return messages.get(messages.size() - 1).getAsJsonObject();
        }
    }
}
