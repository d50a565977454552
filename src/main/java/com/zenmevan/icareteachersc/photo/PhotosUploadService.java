/*
 * Uploads a batch of photo files to the server in the background, one request at a time, and
 * reports which ones failed. onHandleIntent reads the notification id, class id, upload data and
 * approve status from the intent, shows an uploading notification and sends the first path. Each
 * Retrofit callback goes through checkProgress, which records a failure and then either sends the
 * path at the next counter index or calls finalizeUpload. finalizeUpload broadcasts the failed
 * paths to UploadImageResultReceiver and releases the latch that keeps onHandleIntent from
 * returning. The fields counter, failedImages and photoUploadData are shared by these callbacks
 * for the length of one run.
 */
package com.zenmevan.icareteachersc.photo;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.photo.PhotoUploadDataBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.ProviderUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PhotosUploadService extends IntentService {

    /**
     * Id of the uploading notification, also sent on in the result broadcast; -1 when the intent
     * carries none.
     */
    int NotificationID;
    boolean doApprove = false;
    /**
     * Raw approve extra; only the value 1 selects the approve path, and it is forwarded unchanged
     * so that a retry keeps the same mode.
     */
    int approveStatus;
    /**
     * Index into imagePaths of the image whose request is in flight; it is also built into the
     * multipart part name.
     */
    int counter;
    private String classID;

    private PhotoUploadDataBean photoUploadData;
    private Retrofit retrofit;
    /**
     * Paths whose request failed; finalizeUpload sends them back as the new imagePaths.
     */
    ArrayList<String> failedImages;
    /**
     * Counted down once, in finalizeUpload, when the last answer has been handled.
     */
    private CountDownLatch runFinished;

    public PhotosUploadService() {
        super("ImageIntentService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Removes any earlier retry notification, which the receiver posts under
        // PHOTOS_RETRIAL_SERVICE_ID, so that a stale retry prompt does not stay up while this run
        // works.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(UploadImageResultReceiver.PHOTOS_RETRIAL_SERVICE_ID);
        }

        // Gives each request the image upload read timeout, in minutes, because a single photo
        // request can take a long time.
        retrofit = RetrofitUtils.getRetrofit(this,
                new OkHttpClient.Builder()
                        .readTimeout(ConstantValues.IMAGE_UPLOAD_READ_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                        .connectTimeout(ConstantValues.DEFAULT_CONNECT_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                        .build());

        NotificationID = intent.getIntExtra(ConstantValues.INTENT_KEY_NOTIFICATION_ID, -1);
        classID = intent.getStringExtra(ConstantValues.INTENT_KEY_CLASS_ID);
        photoUploadData = (PhotoUploadDataBean) intent.getSerializableExtra(ConstantValues.INTENT_KEY_IMAGE_UPLOAD_DATA);
        approveStatus = intent.getIntExtra(ConstantValues.INTENT_KEY_PHOTO_APPROVE_STATUS, -1);
        doApprove = approveStatus == 1;
        // IntentService handles queued intents on one instance, so the per-run state must be reset
        // here before anything is sent.
        failedImages = new ArrayList<>();
        counter = 0;
        // Returns before the notification and the latch exist, so nothing is shown and nothing
        // waits when there are no paths.
        if (photoUploadData == null || photoUploadData.imagePaths == null) return;

        uploadingAlert(NotificationID);//showNotification
        // Created before the first request so that finalizeUpload always has a latch to count
        // down.
        runFinished = new CountDownLatch(1);
        // images are sent one at a time, the next one starts when the previous finishes
        if (doApprove) {
            approveImage(photoUploadData.imagePaths.get(0));//first image
        } else {
            uploadImage(photoUploadData.imagePaths.get(0));//first image
        }
        // The answers come on the main thread. The next queued intent waits until this run has
        // finished, so it cannot replace the fields this run still reads.
        try {
            // If the wait is interrupted, the exception is ignored and the method returns.
            runFinished.await();
        } catch (InterruptedException ignored) {
        }

    }

    private Map<String, RequestBody> getRequestBody(String path) {
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody albumID = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(photoUploadData.albumID));
        RequestBody caption = RequestBody.create(MediaType.parse("text/plain"), photoUploadData.description);
        RequestBody tags = RequestBody.create(MediaType.parse("text/plain"), photoUploadData.childrenTags);

        map.put("albumid", albumID);
        map.put("caption", caption);
        map.put("tags", tags);

        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

        // Takes the last path segment as the file name; a path with no slash gives the whole
        // string.
        String[] split = path.split("/");
        String name = split[split.length - 1];
        map.put("photo" + counter + "\"; filename=\"" + name, requestFile);
        return map;
    }

    /**
     * Sends one image with the second UploadPhoto argument set to 0. Both the success and the
     * failure answers go to checkProgress, which starts the next request.
     */
    private void uploadImage(final String path) {
        final HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ResponseBody> requestCall = httpUtils.UploadPhoto(getRequestBody(path), 0, photoUploadData.providerID);
        requestCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    checkProgress(path, true);
                } else {
                    checkProgress(path, false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // A failure whose message contains "204" is counted as a success. The try also
                    // covers a null message: contains then throws, and the image is marked as
                    // failed.
                    if (t.getLocalizedMessage().contains("204")) {
                        checkProgress(path, true);
                    } else {
                        checkProgress(path, false);
                    }
                } catch (Exception ex) {
                    checkProgress(path, false);
                }
            }

        });
    }

    /**
     * Same as uploadImage, except that the second UploadPhoto argument is 1; onHandleIntent and
     * checkProgress choose this method when doApprove is set.
     */
    private void approveImage(final String path) {
        final HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ResponseBody> requestCall = httpUtils.UploadPhoto(getRequestBody(path), 1, photoUploadData.providerID);
        requestCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    checkProgress(path, true);
                } else {
                    checkProgress(path, false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // Same "204" rule as in uploadImage; a null message falls through to the catch
                    // and is marked as failed.
                    if (t.getLocalizedMessage().contains("204")) {
                        checkProgress(path, true);
                    } else {
                        checkProgress(path, false);
                    }
                } catch (Exception ex) {
                    checkProgress(path, false);
                }
            }

        });
    }

    /**
     * Chains the uploads so that only one request is in flight at a time. With 3 paths, the answer
     * at counter 0 or 1 moves counter on and sends the next path, and the answer at counter 2
     * (size - 1) calls finalizeUpload.
     */
    private void checkProgress(String path, Boolean success) {

        if (!success) {
            failedImages.add(path);
        }

        if (counter == (photoUploadData.imagePaths.size() - 1)) {
            finalizeUpload();
        } else {
            counter = counter + 1;

            if (doApprove) {
                approveImage(photoUploadData.imagePaths.get(counter));//upload next image
            } else {
                uploadImage(photoUploadData.imagePaths.get(counter));//upload next image
            }
        }
    }

    /**
     * Shows the ongoing upload notification under the given id. The receiver later posts the
     * success result under the same id, which replaces this one.
     */
    private void uploadingAlert(int NotificationID) {
        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.alertImageUploading))
                .setSmallIcon(R.drawable.ic_uploading)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .build();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(NOTIFICATION_SERVICE);

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (notificationManager == null) return;

        // On API 26 and above a notification is shown only if its channel exists, so the channel
        // is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(NotificationID, notification);
    }

    /**
     * Runs once, after the answer for the last image, and hands the result to
     * UploadImageResultReceiver.
     */
    private void finalizeUpload() {
        boolean success = failedImages.size() == 0;

        // Parents are notified only in approve mode and only when every image went through.
        if (success && doApprove) {
            ProviderUtils.notifyParents(retrofit, classID, photoUploadData.childrenTags, ConstantValues.ALERT_TYPE_PHOTO);
        }
        Intent newIntent = new Intent(this, UploadImageResultReceiver.class);
        newIntent.setAction(ConstantValues.ACTION_PHOTO_UPLOAD);
        newIntent.putExtra(ConstantValues.INTENT_KEY_NOTIFICATION_ID, NotificationID);
        newIntent.putExtra(ConstantValues.INTENT_KEY_PHOTO_APPROVE_STATUS, approveStatus);
        newIntent.putExtra(ConstantValues.INTENT_KEY_CLASS_ID, classID);

        // Changes the bean in place, so a retry built from this broadcast resends only the paths
        // that failed.
        photoUploadData.imagePaths = failedImages; // provide only upload data which was failed
        newIntent.putExtra(ConstantValues.INTENT_KEY_IMAGE_UN_UPLOADED_DATA, photoUploadData);

        sendBroadcast(newIntent);
        // Counted down after the broadcast, which lets onHandleIntent return and the next queued
        // intent start.
        runFinished.countDown();
    }
}
