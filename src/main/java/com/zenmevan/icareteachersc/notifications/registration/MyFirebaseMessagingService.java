/*
 * Receives Firebase Cloud Messaging events for the app. A data message addressed to the provider
 * id stored on this device becomes a local system notification that opens NotificationActivity.
 * Each new device token is posted to the server. PreferenceAccess holds the shared state: it
 * supplies the provider id and keeps a registered flag, which sendRegistrationToServer clears
 * first and sets to true only once the server accepts the token. A message that carries only a
 * notification payload is logged and is not shown by this code.
 */
package com.zenmevan.icareteachersc.notifications.registration;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.notification.RegistrationBean;
import com.zenmevan.icareteachersc.notifications.NotificationActivity;
import com.zenmevan.icareteachersc.preferences.PreferenceAccess;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Keys looked up in the data payload map: the recipient check uses KEY_ID, and the
     * notification text uses KEY_TITLE and KEY_BODY.
     */
    private static final String KEY_ID = "UserId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "message";
    private static final String KEY_TOKEN = "Token";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PreferenceAccess preferenceAccess = new PreferenceAccess(this);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            //if app is in foreground and targeted the current user only
            Map<String, String> data = remoteMessage.getData();
            // The notification is shown only when the payload names a recipient equal to the
            // stored provider id; a message for another user, or one without UserId, is dropped
            // silently.
            if(data.containsKey(KEY_ID) && data.get(KEY_ID).equals(preferenceAccess.getProviderId())){
                // A missing title is replaced by the app name in sendNotification, and a missing
                // body leaves the notification without content text.
                sendNotification(data.get(KEY_TITLE), data.get(KEY_BODY));
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here; no notification is posted for it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendNotification(String messageTitle, String messageBody) {

        Intent intent = new Intent(this, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and FLAG_ONE_SHOT, the tap intent can fire only once; Android 12 and
        // later require a mutability flag, which FLAG_IMMUTABLE supplies.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0/* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_app_notification)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentTitle(messageTitle != null? messageTitle: getString(R.string.app_name))
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing is posted.
        if(notificationManager == null)
            return;

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs for every notification; creating a channel whose id already exists keeps
            // the existing channel, so the user's changes to it are not reset.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Because the id is fixed at 0, each new notification from this method replaces the
        // previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String deviceToken) {
        super.onNewToken(deviceToken);

        // The token is sent as soon as Firebase issues a new one, provided a provider id is
        // stored.
        sendRegistrationToServer(deviceToken);
    }

    /**
     * Registers the device token with the server for the current provider.
     *
     * @param deviceToken The new token.
     */
    private void sendRegistrationToServer(String deviceToken) {

        if(getApplicationContext() == null)
            return;

        final PreferenceAccess preferenceAccess = new PreferenceAccess(getApplicationContext());
        // The flag is cleared before anything else, so it stays false if the request is skipped,
        // fails or is rejected.
        preferenceAccess.setDeviceRegistrationStatus(false);

        final String providerId = preferenceAccess.getProviderId();
        // With no stored provider id there is no account to attach the token to, so registration
        // stops here and the flag stays false.
        if(providerId.equals(""))
            return;

        RegistrationBean regBean = new RegistrationBean();
        regBean.deviceToken = deviceToken;

        Retrofit retrofit = RetrofitUtils.getRetrofit(this);
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);

        // The call is asynchronous; the callback updates the flag later, after this method has
        // returned.
        httpUtils.registerDevice(regBean, providerId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int code = response.code();

                if(response.isSuccessful()){
                    // Only 200 and 202 count as registered; any other 2xx code leaves the flag
                    // false, as set above.
                    if(code == 202 || code == 200) {
                        preferenceAccess.setDeviceRegistrationStatus(true);
                    }
                }else
                    preferenceAccess.setDeviceRegistrationStatus(false);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network error or a request that cannot be made also keeps the flag false.
                preferenceAccess.setDeviceRegistrationStatus(false);
            }
        });
    }
}
