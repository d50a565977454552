/*
 * Forwards one push notification for each start request. onStartCommand reads a serialized
 * PushNotificationBean from the intent extra, and postMessage sends it through the notification
 * Retrofit client. The callback calls stopSelf with its own request's start id on both success and
 * failure, so an older request that finishes does not stop a newer one still in flight.
 */
package com.zenmevan.icareteachersc.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenmevan.icareteachersc.beans.pushnotification.PushNotificationBean;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushNotificationService extends Service {

    /**
     * Callers must put the bean under this constant, because the string value differs from the
     * constant's name.
     */
    public static final String TAG_NOTIFICATION_DATA = "TAG_NOTIFICATION_ID";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A restart after the system killed the service brings no intent and nothing to post.
        if (intent == null) {
            stopSelf(startId);
            return START_STICKY;
        }
        PushNotificationBean notificationBean = (PushNotificationBean) intent.getSerializableExtra(TAG_NOTIFICATION_DATA);
        postMessage(notificationBean, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and in that
        // case it passes a null intent.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    private void postMessage(PushNotificationBean notif, int startId)
    {
        // The service stops once its latest post has finished.
        RetrofitUtils.getNotificationRetrofit(this).create(HttpUtils.class)
                .sendPushNotification(notif).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) { stopSelf(startId); }

            @Override
            public void onFailure(Call<Void> call, Throwable t) { stopSelf(startId); }
        });
    }
}
