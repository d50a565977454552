/*
 * Screen that lists the provider's notifications under sticky date headers. onCreate binds the
 * RecyclerView, creates an empty NotificationAdapter and attaches a StickyHeaderDecoration backed
 * by that same adapter. Each onResume fetches the provider's notifications over Retrofit and
 * passes a 200 response body to the adapter, which groups the notifications and redraws. After a
 * failure or any other status code, the previous list stays on screen.
 */
package com.zenmevan.icareteachersc.notifications;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.notification.NotificationBean;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NotificationActivity extends AppCompatActivity
{
    private ArrayList<NotificationBean> notificationsList;
    private NotificationAdapter notificationAdapter;
    private Retrofit retrofit;
    private CustomApplication application;

    @BindView(R.id.rvNotification)RecyclerView rvNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);

        // The application object supplies the preference access from which each request reads the
        // provider id.
        application = (CustomApplication)getApplicationContext();
        retrofit = RetrofitUtils.getRetrofit(this);

        notificationAdapter = new NotificationAdapter(this,new ArrayList<NotificationBean>());
        rvNotification.setAdapter(notificationAdapter);

        final StickyHeaderDecoration decoration = new StickyHeaderDecoration(notificationAdapter,false);
        // Inserting at index 0 places the header decoration first among the RecyclerView's
        // decorations.
        rvNotification.addItemDecoration(decoration,0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Fetching on every resume, not just on create, refreshes the list when the user comes
        // back to this screen.
        getProviderNotifications();
    }

    private void getProviderNotifications()
    {
        retrofit.create(HttpUtils.class).getProviderNotifications(application.preferenceAccess.getProviderId())
                .enqueue(new Callback<ArrayList<NotificationBean>>() {
            @Override
            public void onResponse(Call<ArrayList<NotificationBean>> call, Response<ArrayList<NotificationBean>> response)
            {
                // Only an exact 200 updates the list, so other codes, including other 2xx codes,
                // are ignored.
                if(response.code()==200)
                {
                    notificationsList = response.body();
                    notificationAdapter.updateData(notificationsList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NotificationBean>> call, Throwable t) {}
        });
    }
}
