/*
 * Decides which screen the app opens at launch. onResume reads the installed version and package
 * name, then checkUpdate asks the server about a newer version and stores or clears what it
 * reports. Whatever the outcome, validateVersions compares the stored version with the installed
 * one, and doTransition picks the update screen, login, the account lock screen or the main
 * screen. The main screen is opened only after a further request for provider data. Each path ends
 * by finishing this activity, so it is left off the back stack.
 */
package com.zenmevan.icareteachersc.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icareteachersc.BuildConfig;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.VersionBean;
import com.zenmevan.icareteachersc.beans.appupdate.AppUpdateResponseObject;
import com.zenmevan.icareteachersc.beans.provider.ProviderBean;
import com.zenmevan.icareteachersc.beans.provider.ProviderDataResponseBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.update.UpdateActivity;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EntryActivity extends AppCompatActivity {

    private CustomApplication application;
    /**
     * Filled in onResume and sent by checkUpdate; it stays null if the package lookup fails.
     */
    private String versionName;
    private String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entry);

        application = (CustomApplication) getApplicationContext();

        mergeUsername();
    }

    /**
     * Copies the provider id into the username when a provider id is stored but no username is.
     * That gives later calls that send the stored username, such as AccountLockActivity's check, a
     * value to send.
     */
    private void mergeUsername() {
        String username = application.preferenceAccess.getUsername();
        String providerId = application.preferenceAccess.getProviderId();

        if (!GeneralUtils.isNullOrEmpty(providerId) && GeneralUtils.isNullOrEmpty(username)) {
            application.preferenceAccess.setUsername(providerId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lookup has to finish before checkUpdate, which sends both values.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            packageName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("DevLog", e.getMessage());
        }

        checkUpdate();
    }

    /**
     * Turns the stored version info into the two flags for doTransition. A stored appVersion that
     * differs from the installed one sets isLatestVersion, and also sets requiresUpdate when
     * shouldUpdate is true. A stored entry with no appVersion, or one equal to the installed
     * version, is cleared. With nothing stored, both flags stay false; if versionName is null, any
     * non-null stored appVersion counts as different.
     */
    private void validateVersions() {
        final VersionBean newVersion = application.preferenceAccess.getNewVersionInfo();
        Boolean isLatestVersion = false;
        Boolean requiresUpdate = false;

        if (newVersion != null) {
            if (newVersion.appVersion != null && !newVersion.appVersion.equals(versionName)) {
                if (!newVersion.shouldUpdate) {
                    isLatestVersion = true;
                } else {
                    isLatestVersion = true;
                    requiresUpdate = true;
                }
            } else {
                application.preferenceAccess.clearNewVersion();
            }
        }

        doTransition(requiresUpdate, isLatestVersion);
    }

    /**
     * This method is to check new update
     */
    public void checkUpdate() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        // Read and connect each time out after 20 seconds, so a stalled server ends in onFailure
        // and the launch continues.
        Retrofit mRetrofit = RetrofitUtils.getRetrofit(BuildConfig.BASE_URL, okHttpClient);

        Call<AppUpdateResponseObject> call = mRetrofit.create(HttpUtils.class).CheckUpdate
                (versionName, packageName, ConstantValues.ANDROID_TYPE);
        call.enqueue(new Callback<AppUpdateResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<AppUpdateResponseObject> call, @NonNull Response<AppUpdateResponseObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A 200 stores the server's version info and a 202 clears it. Any other code
                    // keeps whatever was stored before, and validateVersions then uses that.
                    switch (response.body().responseCode) {
                        case 200:
                            application.preferenceAccess.setNewVersionInfo(response.body().appVersion);
                            break;
                        case 202:
                            application.preferenceAccess.clearNewVersion();
                            break;
                    }
                }

                // Called after every response and also on failure, so the launch always moves on
                // even when the check cannot complete.
                validateVersions();
            }

            @Override
            public void onFailure(@NonNull Call<AppUpdateResponseObject> call, @NonNull Throwable t) {
                validateVersions();
            }
        });
    }

    /**
     * The checks run in order. A required update wins over everything; otherwise a missing
     * provider id sends the user to login, and otherwise the account flag picks the main or lock
     * screen. The INTENT_UPDATE extra is true only when isLatestVersion is set and the stored
     * update-alert preference is true.
     */
    private void doTransition(Boolean requiresUpdate, Boolean isLatestVersion) {
        Intent mainIntent = null;

        if (isLatestVersion && requiresUpdate) {
            mainIntent = new Intent(this, UpdateActivity.class);
        } else if (GeneralUtils.isNullOrEmpty(application.preferenceAccess.getProviderId())) {
            mainIntent = new Intent(this, LoginActivity.class);
            mainIntent.putExtra(ConstantValues.INTENT_UPDATE, isLatestVersion &&
                    application.preferenceAccess.getUpdateAlertPreference());
        } else {
            if (application.preferenceAccess.getAccountActivity()) {
                mainIntent = new Intent(this, MainActivity.class);
                boolean updateAlert = isLatestVersion &&
                        application.preferenceAccess.getUpdateAlertPreference();

                mainIntent.putExtra(ConstantValues.INTENT_UPDATE, updateAlert);
                // The main-screen path returns here because getProviderInfo starts the activity
                // and finishes this one in its callback; falling through would start it twice.
                getProviderInfo(mainIntent);
                return;
            } else {
                mainIntent = new Intent(this, AccountLockActivity.class);
                mainIntent.putExtra(ConstantValues.INTENT_UPDATE, isLatestVersion &&
                        application.preferenceAccess.getUpdateAlertPreference());
            }

        }

        startActivity(mainIntent);
        finish();
    }

    /**
     * Requests the provider data for the stored provider id and opens the given intent once the
     * request ends. A 200 caches the bean under PREF_CACHE_PROVIDER_INFO, while other codes,
     * failed responses and network errors open the intent without caching.
     */
    private void getProviderInfo(final Intent intent) {
        Retrofit retrofit = RetrofitUtils.getRetrofit(this);
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ProviderDataResponseBean> call = httpUtils.getProviderData(application.preferenceAccess.getProviderId());
        call.enqueue(new Callback<ProviderDataResponseBean>() {
            @Override
            public void onResponse(@NonNull Call<ProviderDataResponseBean> call, @NonNull Response<ProviderDataResponseBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ProviderDataResponseBean providerDataResponseBean = response.body();
                    switch (providerDataResponseBean.responseCode) {
                        case 200:
                            ProviderBean providerDataBean = providerDataResponseBean.providerDataBean;
                            application.cachingPreferences.storeData(providerDataBean, ConstantValues.PREF_CACHE_PROVIDER_INFO);
                            break;
                    }
                }

                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<ProviderDataResponseBean> call, @NonNull Throwable t) {
                startActivity(intent);
                finish();
            }
        });
    }

}
