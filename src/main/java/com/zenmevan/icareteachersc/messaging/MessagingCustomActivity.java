/*
 * Base for messaging screens: it sets the layout, binds the views and wires pull-to-refresh,
 * leaving the layout choice and the reload to subclasses. onCreate calls the subclass's
 * setContentView before ButterKnife.bind so that the views exist to be found. It then stores the
 * application and a Retrofit instance for later requests. Subclasses call showLoading and
 * dismissLoading around their requests.
 */
package com.zenmevan.icareteachersc.messaging;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.messaging.ChatBean;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import retrofit2.Retrofit;

public abstract class MessagingCustomActivity extends AppCompatActivity implements MessagingNavigator {

    protected CustomApplication application;
    protected Retrofit retrofit;

    /**
     * These views are looked up as optional, so a layout without one of them leaves that field
     * null.
     */
    @BindView(R.id.loadingIndicator) protected ContentLoadingProgressBar loadingIndicator;
    @BindView(R.id.refreshLayout) protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tvMessagingTitle) protected TextView tvMessagingTitle;

    protected boolean allDataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();
        ButterKnife.bind(this);

        application = (CustomApplication) getApplicationContext();
        retrofit = RetrofitUtils.getRetrofit(this);

        // Pull-to-refresh is wired only when the layout has a refresh view, and it calls the
        // subclass's refreshData.
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(this::refreshData);
    }

    public abstract void setContentView();
    public abstract void refreshData();

    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void dismissLoading() {

        // Also stops the swipe spinner, so one call ends both kinds of loading display.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void openContactsActivity() { }

    @Override
    public void openChatMessages(ChatBean chat) { }
}
