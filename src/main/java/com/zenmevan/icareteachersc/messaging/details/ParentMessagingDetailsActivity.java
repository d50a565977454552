/*
 * Shows and keeps up to date one parent's chat thread for a care-center provider. It fetches the
 * full message list over Retrofit, renders it through ChatMessagesAdapter in a reversed
 * RecyclerView, and asks the server to mark the parent's unread messages read. A Firebase value
 * listener on the care center's action-log node triggers a fetch of unread messages, which are
 * merged at the top, but only after the first full load has set firstLoaded. Text messages are
 * added to the list before the post request returns. Camera, gallery and document picks go to
 * MessageAttachmentActivity, whose returned message is added the same way, and attachment
 * downloads wait for the storage permission before going through DownloadManager.
 */
package com.zenmevan.icareteachersc.messaging.details;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ResponseObjectBean;
import com.zenmevan.icareteachersc.beans.UpdateStatusBean;
import com.zenmevan.icareteachersc.beans.homework.AttachedObjectBean;
import com.zenmevan.icareteachersc.beans.messaging.ChatBean;
import com.zenmevan.icareteachersc.beans.messaging.MessageAttachmentBean;
import com.zenmevan.icareteachersc.beans.messaging.MessageBean;
import com.zenmevan.icareteachersc.beans.messaging.MessagePostObject;
import com.zenmevan.icareteachersc.beans.messaging.MessagePostResponseObject;
import com.zenmevan.icareteachersc.beans.messaging.MessagesListResponseBean;
import com.zenmevan.icareteachersc.beans.pushnotification.PushNotificationBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.extensions.ActivityExtensionsKt;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.messaging.MessagingCustomActivity;
import com.zenmevan.icareteachersc.messaging.details.attachment.AttachmentPreviewDialog;
import com.zenmevan.icareteachersc.messaging.details.attachment.MessageAttachmentActivity;
import com.zenmevan.icareteachersc.notifications.PushNotificationService;
import com.zenmevan.icareteachersc.utils.DateUtils;
import com.zenmevan.icareteachersc.utils.FileUtils;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.IntentUtils;
import com.zenmevan.icareteachersc.utils.MessagingUtils;
import com.zenmevan.icareteachersc.utils.PermissionUtils;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.icare.kidsprovider.customwidgets.ReverseStickyHeaderDecoration;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat screen for one parent. messagesList is kept newest-first, so new messages are always
 * inserted from index 0.
 */
public class ParentMessagingDetailsActivity extends MessagingCustomActivity {
    /**
     * Root of the action-log tree. The listener added in initFireBase and removed in onDestroy
     * both hang off the child named by the care center id, so both calls must build the same path.
     */
    Firebase firebaseRef = new Firebase(ConstantValues.URL_FIRE_BASE).child(ConstantValues.URL_FIRE_BASE_APP)
            .child(ConstantValues.URL_FIRE_BASE_ACTION_LOG);

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_messaging_details);
    }

    @BindView(R.id.etMessageBox) EditText etMessageText;
    @BindView(R.id.rvChatMessages) RecyclerView rvMessages;
    @BindView(R.id.btnSendMessage) FloatingActionButton btnSend;
    @BindView(R.id.btnMessageAttachment) Button btnMessageAttachment;

    /**
     * Bottom sheet with the attachment type choices. Its views route taps through proceedToChooser
     * by their tags.
     */
    private BottomSheetDialog dialog;
    @BindView(R.id.rootView) ConstraintLayout rootView;

    /**
     * Full-screen preview of an attachment. While it is showing, back closes it instead of the
     * activity.
     */
    private AttachmentPreviewDialog attachmentDialog;
    /**
     * Sticky-header decoration currently attached to rvMessages. It is swapped out whenever the
     * adapter's message groups change.
     */
    private ReverseStickyHeaderDecoration listDecoration;

    private ChatBean chat;

    /**
     * Absolute path of the file the camera should write to. createImageFile sets it, and the
     * REQUEST_CAMERA result reads it back.
     */
    private String mCurrentPhotoPath;
    private DownloadManager mDownloadManager;
    /**
     * Attachment picked for download. It is held here so that proceedDownload can still reach it
     * after an asynchronous permission request.
     */
    private MessageAttachmentBean attachmentToDownload;

    /**
     * Snapshot of the adapter's group list from the last decoration rebuild, compared on each data
     * change to skip needless rebuilds.
     */
    private ArrayList<String> messageGroups = new ArrayList<>();

    /**
     * Stays false until the first full fetch succeeds. Until then, Firebase change events do not
     * start unread fetches.
     */
    private boolean firstLoaded;

    private ChatMessagesAdapter messagesAdapter;

    private ArrayList<MessageBean> messagesList = new ArrayList<>();

    private ValueEventListener fireBaseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered before any data exists, and firstLoaded gates its callback,
        // so an early Firebase event does nothing.
        initFireBase();

        messagesAdapter = new ChatMessagesAdapter(this, this);
        rvMessages.setAdapter(messagesAdapter);

        attachmentDialog = new AttachmentPreviewDialog(this, rootView, this);

        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // Both the attachment button and showAttachmentOptions open the same bottom sheet.
        btnMessageAttachment.setOnClickListener(view -> showAttachmentOptions());
        // A blank box is ignored here as well as by validateText. clearText empties the box only
        // after postMessage has read the text.
        btnSend.setOnClickListener(view -> {
            if (!GeneralUtils.isNullOrEmpty(etMessageText.getText().toString())) {
                postMessage(etMessageText.getText().toString());
                clearText();
            }
        });

        // Reverse layout puts adapter position 0 at the bottom. Because the list is newest-first,
        // the newest message sits next to the input box.
        LinearLayoutManager llm = ((LinearLayoutManager) rvMessages.getLayoutManager());
        if (llm != null) llm.setReverseLayout(true);

        // The chat comes in as a serializable extra and is read without a null check. parentID and
        // parentName are used by every fetch and by the title.
        chat = (ChatBean) getIntent().getSerializableExtra(ConstantValues.INTENT_KEY_CHAT_OBJECT);
        tvMessagingTitle.setText(chat.parentName);
        getChatMessagesList(true);

        messagesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Header decorations are tied to the group list the adapter builds. The old one is
                // removed and a new one is added only when that list differs by equals from the
                // last snapshot.
                if (!messageGroups.equals(messagesAdapter.getMessageGroups())) {
                    messageGroups = new ArrayList<>(messagesAdapter.getMessageGroups());
                    rvMessages.removeItemDecoration(listDecoration);
                    listDecoration = new ReverseStickyHeaderDecoration(messagesAdapter);
                    rvMessages.addItemDecoration(listDecoration);
                }
            }
        });

        // The layout is inflated without a parent because the bottom sheet becomes its container.
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_attachment_types, null);

        dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);

        etMessageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateText();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the send button for the initial empty box, since the watcher fires only on later
        // edits.
        validateText();
    }

    /**
     * Each text change, including the one from clearText, passes through here. The send button is
     * enabled only while the box holds at least one character.
     */
    private void validateText() {
        btnSend.setEnabled(etMessageText.getText().length() > 0);
    }

    /**
     * Keeps the returned listener so that onDestroy can detach this same instance. Cancellation
     * errors are ignored.
     */
    private void initFireBase() {
        fireBaseListener = firebaseRef.child(String.valueOf(application.preferenceAccess.getCareCenterId()))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (firstLoaded) {
                            loadUnreadMessagesData();
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A closed chat stops listening, so it neither stays referenced nor keeps fetching.
        firebaseRef.child(String.valueOf(application.preferenceAccess.getCareCenterId()))
                .removeEventListener(fireBaseListener);
        super.onDestroy();
    }

    @Override
    public void refreshData() {
        // Reloads without the loading indicator. Like the first load, it replaces the whole list.
        getChatMessagesList(false);
    }

    /**
     * showLoadingIndicator shows the indicator; refreshData reloads silently. The two fetches differ
     * only in the second argument: -1 here, 0 in loadUnreadMessagesData. Both use 0 and a limit of
     * 1000.
     */
    private void getChatMessagesList(boolean showLoadingIndicator) {
        if (showLoadingIndicator) showLoading();
        HttpUtils apiService = retrofit.create(HttpUtils.class);
        Call<MessagesListResponseBean> apiResponse = apiService.getChatMessages(chat.parentID,
                ConstantValues.MESSAGE_STATES_ALL, 0, ConstantValues.DEFAULT_FETCH_COUNT);
        apiResponse.enqueue(new Callback<MessagesListResponseBean>() {
            @Override
            public void onResponse(@NonNull Call<MessagesListResponseBean> call,
                                   @NonNull Response<MessagesListResponseBean> response) {
                dismissLoading();
                if (response.body() != null) {
                    // An empty page sets the inherited allDataLoaded flag.
                    allDataLoaded = response.body().data.isEmpty();
                    firstLoaded = true;
                    // messagesList takes the response's list itself. Later inserts at index 0 then
                    // work on that list, which is also the one handed to the adapter.
                    messagesList = response.body().data;
                    messagesAdapter.updateData(messagesList);
                    // Runs after every successful full load, so any parent messages that are still
                    // unread get reported.
                    checkUnreadMessages();
                }
            }

            @Override
            public void onFailure(@NonNull Call<MessagesListResponseBean> call,
                                  @NonNull Throwable t) {
                dismissLoading();
            }
        });
    }

    /**
     * Fetches only unread messages and merges them into the current list instead of replacing it.
     * Entries whose messageID is already in messagesList, or that are null, are skipped, so
     * repeated Firebase events add no duplicates.
     */
    private void loadUnreadMessagesData() {
        HttpUtils apiService = retrofit.create(HttpUtils.class);
        Call<MessagesListResponseBean> apiResponse = apiService.getChatMessages(chat.parentID,
                ConstantValues.MESSAGE_STATES_UNREAD, 0, ConstantValues.DEFAULT_FETCH_COUNT);
        apiResponse.enqueue(new Callback<MessagesListResponseBean>() {
            @Override
            public void onResponse(@NonNull Call<MessagesListResponseBean> call,
                                   @NonNull Response<MessagesListResponseBean> response) {
                dismissLoading();
                if (response.body() != null) {
                    ArrayList<MessageBean> data = response.body().data;
                    // An empty unread page leaves the list and adapter untouched and sends no read
                    // update.
                    if (data.size() > 0) {
                        int position = 0;
                        for (MessageBean message : data) {
                            if (message != null && !MessagingUtils.Companion.isAvailable(message.messageID, messagesList)) {
                                // The response is newest-first too, so new messages keep its order
                                // at the top. For new messages [B, A], the list starts B, A.
                                messagesList.add(position++, message);
                            }
                        }
                        messagesAdapter.updateData(messagesList);
                        checkUnreadMessages();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MessagesListResponseBean> call,
                                  @NonNull Throwable t) {
                dismissLoading();
            }
        });
    }

    /**
     * Sends at most one read-state request. It stops at the first message that is unread and not
     * sent by the center, and updateReadState then gathers all such IDs.
     */
    private void checkUnreadMessages() {
        for (MessageBean message : messagesList) {
            if (message != null && !message.isRead && !message.isCenter) {
                updateReadState();
                break;
            }
        }
    }

    /**
     * Collects the IDs of every unread message that did not come from the center and posts them in
     * one UpdateStatusBean with the care center id. Local isRead flags are not changed here.
     */
    private void updateReadState() {
        ArrayList<Integer> list = new ArrayList<>();
        for (MessageBean message : messagesList) {
            if (message != null && !message.isRead && !message.isCenter) {
                list.add(message.messageID);
            }
        }
        UpdateStatusBean statusBean = new UpdateStatusBean(application.preferenceAccess.getCareCenterId(), list, 1);
        HttpUtils apiService = retrofit.create(HttpUtils.class);
        Call<ResponseObjectBean> apiResponse = apiService.updateMessagesReadState(statusBean);
        apiResponse.enqueue(new Callback<ResponseObjectBean>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObjectBean> call,
                                   @NonNull Response<ResponseObjectBean> response) {
                dismissLoading();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseObjectBean> call,
                                  @NonNull Throwable t) {
                dismissLoading();
            }
        });
    }

    /**
     * Sends a text message to this parent and shows it at the top of the list before the server
     * replies.
     */
    private void postMessage(String messageBody) {
        MessagePostObject messagePostObject = new MessagePostObject();
        // Both ids are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException before anything is sent.
        messagePostObject.centerID = Integer.parseInt(application.preferenceAccess.getCareCenterId());
        messagePostObject.userID = Integer.parseInt(application.preferenceAccess.getProviderId());
        messagePostObject.parentID = chat.parentID;
        messagePostObject.messageBody = messageBody;

        // The local copy carries a UTC timestamp and the provider name, but no messageID until the
        // post succeeds.
        MessageBean messageBean = new MessageBean(messagePostObject.centerID, messagePostObject.parentID,
                DateUtils.getCurrentUtcTime("MM/dd/yyyy HH:mm:ss"), true, messageBody,
                application.cachingPreferences.getProviderName());
        messagesList.add(0, messageBean);
        messagesAdapter.updateData(messagesList);

        HttpUtils apiService = retrofit.create(HttpUtils.class);
        Call<MessagePostResponseObject> apiResponse = apiService.postParentMessage(messagePostObject);
        apiResponse.enqueue(new Callback<MessagePostResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<MessagePostResponseObject> call,
                                   @NonNull Response<MessagePostResponseObject> response) {
                if (response.body() != null) {
                    if (response.body().responseCode == 200) {
                        // The returned ID is written into the same object held in messagesList, so
                        // the shown message gets its server ID without another adapter update.
                        messageBean.messageID = response.body().data;
                        sendPushNotification(messageBean.messageID);
                    } else if (response.body().responseCode == 403) {
                        Toast.makeText(ParentMessagingDetailsActivity.this, R.string.message_send_forbidden,
                                Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(ParentMessagingDetailsActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MessagePostResponseObject> call,
                                  @NonNull Throwable t) {
                dismissLoading();
            }
        });
    }

    /**
     * Delivery is handed to PushNotificationService as a started service, with the care center id,
     * the message ID and the messages notification type.
     */
    private void sendPushNotification(Integer messageID) {
        PushNotificationBean notificationBean = new PushNotificationBean(application
                .preferenceAccess.getCareCenterId(), messageID, ConstantValues.NOTIFICATION_TYPE_MESSAGES);
        Intent notificationIntent = new Intent(this, PushNotificationService.class);
        notificationIntent.putExtra(PushNotificationService.TAG_NOTIFICATION_DATA, notificationBean);
        startService(notificationIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code maps to one picker. Camera and album results go straight on as images,
        // and documents must first pass a size check.
        if (requestCode == ConstantValues.REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && mCurrentPhotoPath != null) {
                updatePendingObject(Uri.fromFile(new File(mCurrentPhotoPath)), true);
            }
        } else if (requestCode == ConstantValues.REQUEST_DOCUMENTS) {
            if (resultCode == RESULT_OK && data != null) {
                Double fileSize = GeneralUtils.getFileSize(this, data.getData());
                // A size of zero or less counts as an unreadable document. Larger sizes must not
                // exceed MAX_DOCUMENT_SIZE.
                if (fileSize > 0) {
                    if (fileSize <= ConstantValues.MAX_DOCUMENT_SIZE) {
                        updatePendingObject(data.getData(), false);
                    } else {
                        Toast.makeText(this, String.format(getString(R.string.max_document_size_alert), 5),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.document_size_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == ConstantValues.REQUEST_SELECT_IMAGE_IN_ALBUM) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                updatePendingObject(data.getData(), true);
            }
        } else if (requestCode == ConstantValues.REQUEST_MESSAGE_WITH_ATTACHMENT) {
            // The attachment screen sends back the finished message. It is added at the top and
            // announced by push. The box is cleared because its text was passed to that screen as
            // ARG_TEXT.
            if (resultCode == RESULT_OK && data != null) {
                MessageBean messageBean = (MessageBean) data
                        .getSerializableExtra(MessageAttachmentActivity.ARG_MESSAGE_OBJECT);
                if (messageBean != null) {
                    messagesList.add(0, messageBean);
                    messagesAdapter.updateData(messagesList);
                    sendPushNotification(messageBean.messageID);
                }
                clearText();
            }
        }
    }

    @Override
    public void onAttachmentClick(MessageAttachmentBean messageAttachmentBean) {
        attachmentDialog.show(messageAttachmentBean);
    }

    @Override
    public void downloadAttachment(MessageAttachmentBean messageAttachmentBean) {
        // A null attachment is ignored. Otherwise it is stored first, because with the permission
        // missing the download resumes only in onRequestPermissionsResult.
        if (messageAttachmentBean == null) {
            return;
        }
        attachmentToDownload = messageAttachmentBean;
        if (PermissionUtils.isPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            proceedDownload();
        } else {
            PermissionUtils.requirePermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", PermissionUtils.REQUEST_ATTACHMENT_DOWNLOAD);
        }
    }

    @Override
    public void addTextToClipBoard(String text) {
        // Any failure while copying is swallowed, so no toast or vibration appears. On success the
        // copy is confirmed with a toast and a 50 ms vibration.
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
            ActivityExtensionsKt.shortToast(this, getString(R.string.action_message_copied));
            ActivityExtensionsKt.vibrate(this, 50L);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        if (!attachmentDialog.isShowing()) {
            super.onBackPressed();
        } else {
            attachmentDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each case reads only the first grant result. The camera case therefore checks both of
        // its permissions again before it opens the camera.
        switch (requestCode) {
            case PermissionUtils.REQUEST_CAMERA_PERMISSIONS:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.isPermissionGranted(this, "android.permission.CAMERA")
                            && PermissionUtils.isPermissionGranted(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        dispatchTakePictureIntent();
                    }
                }
                break;
            case PermissionUtils.REQUEST_ATTACHMENT_DOWNLOAD:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedDownload();
                }
                break;
            case PermissionUtils.REQUEST_GALLERY_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The camera needs both camera and external-storage read permission. Without them, both are
     * requested together under REQUEST_CAMERA_PERMISSIONS.
     */
    void openCamera() {
        if (PermissionUtils.isPermissionGranted(this, "android.permission.CAMERA")
                && PermissionUtils.isPermissionGranted(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            dispatchTakePictureIntent();
        } else {
            PermissionUtils.requirePermission(this, new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                    PermissionUtils.REQUEST_CAMERA_PERMISSIONS);
        }
    }

    /**
     * If no installed app can handle the chooser intent, nothing happens and no result arrives.
     */
    void openDocumentChooser() {
        Intent intent = IntentUtils.getFileChooserIntent();
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, ConstantValues.REQUEST_DOCUMENTS);
        }
    }

    /**
     * Picks any image through ACTION_GET_CONTENT. If nothing resolves the intent, the call is
     * silently skipped.
     */
    void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, ConstantValues.REQUEST_SELECT_IMAGE_IN_ALBUM);
        }
    }

    /**
     * Opens the attachment composer with the optional picked file, the chat and the current draft
     * text. Its result comes back as REQUEST_MESSAGE_WITH_ATTACHMENT.
     */
    @Override
    public void renderAttachedObject(AttachedObjectBean attachedObject) {
        Intent intent = new Intent(this, MessageAttachmentActivity.class);
        if (attachedObject != null) {
            intent.putExtra(MessageAttachmentActivity.ARG_ATTACHED_OBJECT, attachedObject);
        }
        intent.putExtra(ConstantValues.INTENT_KEY_CHAT_OBJECT, chat);
        intent.putExtra(MessageAttachmentActivity.ARG_TEXT, etMessageText.getText().toString());
        startActivityForResult(intent, ConstantValues.REQUEST_MESSAGE_WITH_ATTACHMENT);
    }

    @Override
    public void showAttachmentOptions() {
        dialog.show();
    }

    /**
     * Queues the download of attachmentToDownload into the public Downloads folder. It may run on
     * Wi-Fi or mobile data but not while roaming, and its notification stays after it completes.
     */
    private void proceedDownload() {
        if (attachmentToDownload != null) {
            String fileName;
            if (!attachmentToDownload.attachmentTitle.isEmpty()) {
                fileName = attachmentToDownload.attachmentTitle;
            } else {
                fileName = getString(R.string.empty_text);
            }

            Uri file = Uri.parse(attachmentToDownload.attachmentLink);
            DownloadManager.Request request = new DownloadManager.Request(file);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                    DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            // Only the last path segment of the title is kept as the file name, so the title
            // "docs/report.pdf" gives "report.pdf". An empty name, ".", or ".." falls back to the
            // empty_text string.
            String destinationName = new File(fileName).getName();
            if (destinationName.isEmpty() || ".".equals(destinationName) || "..".equals(destinationName)) {
                destinationName = getString(R.string.empty_text);
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + destinationName);
            mDownloadManager.enqueue(request);
        }
    }

    /**
     * Starts capture only if some camera app resolves the intent. If creating the image file
     * fails, the method returns without launching anything.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ignored) {
            }
            // The camera app writes to this file through a content URI. The authority has to match
            // the FileProvider declared for the app. Without a file there is nothing to open.
            if (photoFile == null) return;
            Uri photoURI = FileProvider.getUriForFile(this,
                    ConstantValues.concatApplicationID("fileprovider"),
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, ConstantValues.REQUEST_CAMERA);
        }
    }

    /**
     * createTempFile adds a unique part between the "JPEG_<timestamp>_" prefix and ".jpg" inside
     * the app's external pictures folder. The path is kept in mCurrentPhotoPath for the camera
     * result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The tapped view's tag picks the source: "1" opens the camera, "2" the gallery and "3"
     * documents. The sheet is dismissed whatever the tag is.
     */
    public void proceedToChooser(View v) {
        Object tag = v.getTag();
        if ("1".equals(tag)) {
            openCamera();
        } else if ("2".equals(tag)) {
            openGallery();
        } else if ("3".equals(tag)) {
            openDocumentChooser();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Wraps a picked image or document as an attachment that has not been uploaded. FileUtils
     * fills in its name and extension before the composer opens.
     */
    void updatePendingObject(Uri uri, boolean isImage) {
        AttachedObjectBean attachedObject = new AttachedObjectBean();
        attachedObject.isImage = isImage;
        attachedObject.isUploaded = false;
        attachedObject.attachmentUri = uri;
        renderAttachedObject(FileUtils.getFileNameAndExtension(this, attachedObject));
    }

    /**
     * Setting empty text fires the TextWatcher, which disables the send button again.
     */
    void clearText() {
        etMessageText.setText("");
    }
}
