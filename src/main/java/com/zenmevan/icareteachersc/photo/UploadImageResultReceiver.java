/*
 * Turns the result broadcast from PhotosUploadService into a final notification. A missing or
 * empty list of failed paths means success, and a plain notification is posted under the original
 * id, replacing the uploading one. Otherwise the notification shows the failure count and a retry
 * action. Its PendingIntent restarts PhotosUploadService with only the failed paths, the same
 * approve status and the same class id, under the fixed retry id that the service cancels when it
 * starts.
 */
package com.zenmevan.icareteachersc.photo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.photo.PhotoUploadDataBean;
import com.zenmevan.icareteachersc.common.ConstantValues;

public class UploadImageResultReceiver extends BroadcastReceiver {

    /**
     * Fixed id shared by the failure notification and the retry run, so a later failure replaces
     * the earlier retry prompt instead of adding another.
     */
    public static final int PHOTOS_RETRIAL_SERVICE_ID = -58;

    public UploadImageResultReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent receivedIntent) {

        int approveStatus = receivedIntent.getIntExtra(ConstantValues.INTENT_KEY_PHOTO_APPROVE_STATUS, -1);
        int notificationID = receivedIntent.getIntExtra(ConstantValues.INTENT_KEY_NOTIFICATION_ID, -1);
        PhotoUploadDataBean photoFailedDataBean = (PhotoUploadDataBean) receivedIntent.getSerializableExtra(ConstantValues.INTENT_KEY_IMAGE_UN_UPLOADED_DATA);

        // A null bean or null path list also counts as success, because the service only sends the
        // failed paths here.
        boolean isSuccess = (photoFailedDataBean == null || photoFailedDataBean.imagePaths == null || photoFailedDataBean.imagePaths.size() == 0);

        String message;
        int resId;

        if (isSuccess) {
            message = context.getString(R.string.alertImageSuccess);
            resId = R.drawable.ic_upload_success;
        } else {
            // The failed count fills the format string; with 2 failed paths the number 2 is
            // inserted.
            message = String.format(context.getString(R.string.imagesFailedToUpload), photoFailedDataBean.imagePaths.size());
            resId = R.drawable.ic_upload_failed;
        }


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String CHANNEL_ID = context.getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notBuilder;
        if (!isSuccess) {
            // Moves the failure notification to the fixed retry id, the same id that the retry
            // intent carries.
            notificationID = PHOTOS_RETRIAL_SERVICE_ID;

            // retry action restarts the upload service with the failed images only
            Intent retryIntent = new Intent(context, PhotosUploadService.class);
            retryIntent.putExtra(ConstantValues.INTENT_KEY_NOTIFICATION_ID, PHOTOS_RETRIAL_SERVICE_ID);
            retryIntent.putExtra(ConstantValues.INTENT_KEY_PHOTO_APPROVE_STATUS, approveStatus);
            retryIntent.putExtra(ConstantValues.INTENT_KEY_IMAGE_UPLOAD_DATA, photoFailedDataBean);
            retryIntent.putExtra(ConstantValues.INTENT_KEY_CLASS_ID, receivedIntent.getStringExtra(ConstantValues.INTENT_KEY_CLASS_ID));

            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier retry PendingIntent, so
            // the action always carries the newest failed list rather than old extras.
            PendingIntent pendingJobIntent = PendingIntent.getService(context, 0, retryIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(resId)
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .addAction(android.R.drawable.ic_menu_revert, context.getString(R.string.retryText), pendingJobIntent)
                    .setContentIntent(pendingJobIntent)
                    .setSound(defaultSoundUri);

        } else {
            notBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(resId)
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSound(defaultSoundUri);
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) return;

        // The channel must exist on API 26 and above before notify, or the result is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Image Upload ", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(notificationID, notBuilder.build());

    }


}
