/*
 * Lets a user add text to a chat message that carries an optional image or document, previews the
 * attachment, and uploads text and file as one multipart request. onCreate reads the chat and
 * attachment from the launching Intent and builds a Retrofit client with upload timeouts.
 * onPostCreate defers setupView, which draws the preview and settles the send controls. A send
 * click locks the screen through setIsLoadingState, and sendMessage then builds a MessageBean and
 * a part map from getRequestBody and enqueues the post. On success the completed MessageBean goes
 * back to the caller as the activity result; on failure the screen unlocks and a toast is shown.
 */
package com.zenmevan.icareteachersc.messaging.details.attachment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.BaseResponseObject;
import com.zenmevan.icareteachersc.beans.homework.AttachedObjectBean;
import com.zenmevan.icareteachersc.beans.homework.FileBean;
import com.zenmevan.icareteachersc.beans.messaging.ChatBean;
import com.zenmevan.icareteachersc.beans.messaging.MessageAttachmentBean;
import com.zenmevan.icareteachersc.beans.messaging.MessageBean;
import com.zenmevan.icareteachersc.beans.messaging.MessagePostResponseBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.messaging.MessagingCustomActivity;
import com.zenmevan.icareteachersc.utils.BitmapUtils;
import com.zenmevan.icareteachersc.utils.DateUtils;
import com.zenmevan.icareteachersc.utils.FileUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MessageAttachmentActivity extends MessagingCustomActivity {

    /**
     * Intent extra keys: ARG_TEXT and ARG_ATTACHED_OBJECT are read in onCreate, and
     * ARG_MESSAGE_OBJECT carries the sent message back in the result Intent.
     */
    public static final String ARG_TEXT = "ARG_TEXT";
    public static final String ARG_MESSAGE_OBJECT = "ARG_MESSAGE_OBJECT";
    public static final String ARG_ATTACHED_OBJECT = "ARG_ATTACHED_OBJECT";

    protected ChatBean chat;
    protected Retrofit retrofit;
    /**
     * Attachment chosen before this screen opened. When it is null, no preview is drawn and no
     * file part is sent. setupView may fill its imageBitmap lazily.
     */
    protected AttachedObjectBean pendingAttachedObject;
    /**
     * True while a send is in flight; onBackPressed checks it so the screen cannot be left
     * mid-upload.
     */
    protected Boolean isLoading = false;

    @BindView(R.id.etMessageText) EditText etMessageText;
    @BindView(R.id.btnCloseAttachment) Button btnCloseAttachment;
    @BindView(R.id.tvAttachmentTitle) TextView tvAttachmentTitle;
    @BindView(R.id.btnSendMessage) FloatingActionButton btnSendMessage;
    @BindView(R.id.imgMessageAttachment) PhotoView imgMessageAttachment;

    /**
     * Created on the main thread in onCreate and used to queue work there: setupView after
     * onPostCreate, and sendMessage after the loading state is shown.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The read timeout comes from the image-upload constant, which gives long uploads more
        // time before the call fails.
        retrofit = RetrofitUtils.getRetrofit(
                this,
                new OkHttpClient.Builder()
                        .readTimeout(ConstantValues.IMAGE_UPLOAD_READ_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                        .connectTimeout(ConstantValues.DEFAULT_CONNECT_TIMEOUT_MINUTES, TimeUnit.MINUTES).
                        build()
        );

        chat = (ChatBean) getIntent().getSerializableExtra(ConstantValues.INTENT_KEY_CHAT_OBJECT);
        pendingAttachedObject = (AttachedObjectBean) getIntent().getSerializableExtra(ARG_ATTACHED_OBJECT);
        handler = new Handler();

        // Close is routed through onBackPressed so that it obeys the same isLoading guard.
        btnCloseAttachment.setOnClickListener(view -> onBackPressed());

        etMessageText.setText(getIntent().getStringExtra(ARG_TEXT));

        // Only the trimmed text is sent; an empty or whitespace-only note shows a warning instead.
        // The 50 ms delay lets the disabled views and loading GIF be queued before sendMessage
        // builds the request on the main thread.
        btnSendMessage.setOnClickListener(view -> {
            String text = etMessageText.getText().toString();
            if (text.trim().length() > 0) {
                setIsLoadingState(true);
                handler.postDelayed(() -> sendMessage(text.trim()), 50);
            } else {
                Toast.makeText(MessageAttachmentActivity.this, getString(R.string.warning_empty_note), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Deferred by 10 ms through the handler so the preview work runs after onPostCreate has
        // returned.
        handler.postDelayed(this::setupView, 10);
    }

    /**
     * Draws the preview, attaches the text watcher and leaves the loading state. With no
     * attachment it returns at once, so neither the watcher nor setIsLoadingState(false) runs from
     * here.
     */
    private void setupView() {
        if (pendingAttachedObject == null) return;
        else if (pendingAttachedObject.isImage) {
            tvAttachmentTitle.setVisibility(View.GONE);
            imgMessageAttachment.setZoomable(true);
            // Decodes from the Uri only when no bitmap was supplied, then passes the result
            // through rotateImage with the same Uri.
            if (pendingAttachedObject.imageBitmap == null && pendingAttachedObject.attachmentUri != null) {
                try {
                    pendingAttachedObject.imageBitmap =
                            BitmapUtils.decodeSampledBitmapFromStream(
                                    this, pendingAttachedObject.attachmentUri, 500
                            );
                    pendingAttachedObject.imageBitmap =
                            BitmapUtils.rotateImage(
                                    this,
                                    pendingAttachedObject.attachmentUri,
                                    pendingAttachedObject.imageBitmap
                            );
                } catch (Exception ex) {
                    // Keep whatever bitmap could be loaded
                }
            }
            // Receives null if decoding failed, or if neither a bitmap nor a Uri was present.
            imgMessageAttachment.setImageBitmap(pendingAttachedObject.imageBitmap);
        } else {
            tvAttachmentTitle.setVisibility(View.VISIBLE);
            imgMessageAttachment.setZoomable(false);
            tvAttachmentTitle.setText(pendingAttachedObject.fileTitle);

            // Any extension not listed falls back to the generic document icon. Matching is
            // case-sensitive, so "PDF" gets the generic icon while "pdf" gets the PDF icon.
            int docRes = R.drawable.ic_attachment_document_filled;
            switch (pendingAttachedObject.fileExtension) {
                case "doc":
                case "docx":
                    docRes = R.drawable.ic_attachment_word_filled;
                    break;
                case "pdf":
                    docRes = R.drawable.ic_attachment_pdf_filled;
                    break;
                case "ppt":
                case "pptx":
                    docRes = R.drawable.ic_attachment_power_point_filled;
                    break;
                case "xls":
                case "xlsx":
                    docRes = R.drawable.ic_attachment_excel_filled;
                    break;
            }
            imgMessageAttachment.setImageResource(docRes);
        }

        // Revalidates on every edit so that the send button tracks whether the field holds any
        // characters.
        etMessageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs the unlocked branch once. This gives the send button its icon, and its enabled
        // state comes from the current text, including text prefilled from ARG_TEXT.
        setIsLoadingState(false);
    }

    private void validateText() {
        // Only length is checked, so text made of spaces also enables the button; the click then
        // shows the empty-note warning.
        btnSendMessage.setEnabled(etMessageText.getText().length() > 0);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_message_attachment);
    }

    /**
     * Builds the local MessageBean, with the care-center id parsed to int and the current UTC time
     * formatted as MM/dd/yyyy HH:mm:ss, and the multipart map. It then enqueues the upload;
     * Retrofit delivers the result asynchronously to the callback below.
     */
    private void sendMessage(String messageText) {
        final MessageBean messageObject = new MessageBean(
                Integer.parseInt(application.preferenceAccess.getCareCenterId()),
                chat.parentID,
                DateUtils.getCurrentUtcTime("MM/dd/yyyy HH:mm:ss"),
                true,
                messageText,
                application.cachingPreferences.getProviderName()
        );

        if (pendingAttachedObject != null) {
            // The attachment type code is 1 for images and 2 for any other file.
            messageObject.messageAttachment = new MessageAttachmentBean(
                    pendingAttachedObject.fileTitle, pendingAttachedObject.isImage ? 1 : 2
            );
        }

        HashMap<String, RequestBody> map = getRequestBody(
                messageText,
                FileUtils.prepareFile(this, pendingAttachedObject)
        );

        // Code 200 with data fills in the server ids and link and returns the message. Code 403
        // shows a forbidden toast and restarts MainActivity. Any other code, a null body, null
        // data or a network error goes to messageFailure.
        retrofit.create(HttpUtils.class).postParentMessageWithAttachment(map).enqueue(
                new Callback<BaseResponseObject<MessagePostResponseBean>>() {
                    @Override
                    public void onResponse(Call<BaseResponseObject<MessagePostResponseBean>> call, Response<BaseResponseObject<MessagePostResponseBean>> response) {
                        if (response.body() != null) {

                            if (response.body().responseCode == 200) {

                                if (response.body().data != null) {
                                    MessagePostResponseBean responseBody = response.body().data;
                                    messageObject.messageID = responseBody.messageID;
                                    messageObject.messageAttachment.attachmentID = responseBody.attachmentID;
                                    messageObject.messageAttachment.attachmentLink = responseBody.attachmentLink;

                                    messageSuccess(messageObject);
                                } else {
                                    messageFailure();
                                }
                            }

                            else if (response.body().responseCode == 403) {
                                Toast.makeText(MessageAttachmentActivity.this, R.string.message_send_forbidden, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(MessageAttachmentActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // NEW_TASK with CLEAR_TASK removes every activity in the current
                                // task, so Back cannot return to the chat after the restart.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }

                            else {
                                messageFailure();
                            }
                        } else {
                            messageFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponseObject<MessagePostResponseBean>> call, Throwable t) {
                        messageFailure();
                    }
                }
        );
    }

    /**
     * Unlocks the screen so the user can edit and retry; the typed text stays in the field.
     */
    private void messageFailure() {
        setIsLoadingState(false);
        Toast.makeText(MessageAttachmentActivity.this, R.string.message_send_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshData() {
    }

    /**
     * Hands the message, now holding server-assigned ids, back to the activity that started this
     * one for a result, then closes.
     */
    void messageSuccess(MessageBean messageObject) {
        Intent data = new Intent();
        data.putExtra(ARG_MESSAGE_OBJECT, messageObject);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a send is in progress.
        if (!isLoading) super.onBackPressed();
    }

    /**
     * Builds the multipart parts keyed by form field name. For an attachment, the file name is the
     * last path segment: "/data/x/photo_1.jpg" gives "photo_1.jpg". The file title is sent as a
     * text part keyed by that file name.
     */
    private HashMap<String, RequestBody> getRequestBody(String messageText, FileBean fileObject) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("parent_id", RequestBody.create(MediaType.parse("text/plain"), chat.parentID));
        map.put("message_body", RequestBody.create(MediaType.parse("text/plain"), messageText));
        map.put("device_type", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(ConstantValues.ANDROID_TYPE)));
        map.put(
                "provider_id",
                RequestBody.create(MediaType.parse("text/plain"), application.preferenceAccess.getProviderId())
        );

        if (fileObject != null) {
            String[] filePathSegments = fileObject.filePath.split("/");
            String filename = filePathSegments[filePathSegments.length - 1];

            map.put(filename, RequestBody.create(MediaType.parse("text/plain"), fileObject.fileTitle));
            File file = new File(fileObject.filePath);

            RequestBody body;
            if (fileObject.isImage) {
                body = RequestBody.create(MediaType.parse("image/*"), file);
                // Retrofit wraps a part-map key as name="key", so this key yields name="photo";
                // filename="photo_1.jpg" in the part's Content-Disposition. Non-images use the
                // field name "file" instead.
                map.put("photo\"; filename=\"" + filename, body);
            } else {
                body = RequestBody.create(MediaType.parse("application/*"), file);
                map.put("file\"; filename=\"" + filename, body);
            }
        }

        return map;
    }

    /**
     * Switches the send UI on or off. Locking disables the text field and both buttons and swaps
     * the send icon for a looping GIF. Unlocking takes the send button's enabled state from
     * validateText, so the button stays disabled while the field is empty.
     */
    private void setIsLoadingState(boolean state) {
        isLoading = state;

        if (state) {
            etMessageText.setEnabled(false);
            btnSendMessage.setEnabled(false);
            btnCloseAttachment.setEnabled(false);

            Glide
                    .with(btnSendMessage)
                    .asGif()
                    .load(R.raw.circular_document_loading)
                    .into(btnSendMessage);

        } else {
            validateText();
            etMessageText.setEnabled(true);
            btnCloseAttachment.setEnabled(true);

            Glide
                    .with(btnSendMessage)
                    .load(R.drawable.ic_send_white)
                    .into(btnSendMessage);
        }
    }
}
