/*
 * Abstract base activity. onCreate first calls the subclass's setContentView hook, then binds the
 * optional toolbar, refresh layout and progress bar with ButterKnife, and stores the application
 * object and a Retrofit instance. When a toolbar is present it becomes the action bar, with the
 * subclass title and an up arrow. A swipe on the refresh layout calls refreshData. showLoading and
 * dismissLoading toggle whichever of the loading views the layout contains.
 */
package com.zenmevan.icareteachersc.common;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import retrofit2.Retrofit;

public abstract class CustomActivity extends AppCompatActivity {
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Nullable
    @BindView(R.id.refreshLayout)
    protected SwipeRefreshLayout refreshLayout;
    @Nullable
    @BindView(R.id.loadingProgressBar)
    protected ContentLoadingProgressBar loadingProgressBar;
    public CustomApplication application;
    public Retrofit retrofit;

    protected abstract void setContentView();

    protected abstract String getActivityTitle();

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ButterKnife.bind(this);
        // The cast requires the app's application class to be CustomApplication; any other class
        // throws ClassCastException here.
        application = (CustomApplication) getApplicationContext();
        retrofit = RetrofitUtils.getRetrofit(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getActivityTitle());
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::refreshData);
        }
    }

    /**
     * No-op by default. Subclasses override it to reload and should end with dismissLoading so the
     * refresh spinner stops.
     */
    protected void refreshData() {
    }

    @CallSuper
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, and pressing it is handled as a
        // back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void dismissLoading() {
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }


    public void showLoading() {
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void showShortToast(int messageId) {
        showShortToast(getString(messageId));
    }


    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
