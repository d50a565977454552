/*
 * Blocks use of the app while the provider's account is not active, and re-checks the stored
 * credentials with the server each time the screen comes to the front. validateLogin posts the
 * saved username and provider pin, and the response code decides what happens. The account flag
 * may be set and the main screen opened, or the flag may be cleared and the screen kept. Otherwise
 * the device is unregistered and the user is sent to login. The logout button takes that last path
 * directly, and both network calls run asynchronously and act in their callbacks.
 */
package com.zenmevan.icareteachersc.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icareteachersc.BuildConfig;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.notification.RegistrationBean;
import com.zenmevan.icareteachersc.beans.provider.CredentialsObject;
import com.zenmevan.icareteachersc.beans.user.AuthorizationObject;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.IntentUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AccountLockActivity extends AppCompatActivity {

    /**
     * Gives access to the preference store read by the other screens; set in onCreate before any
     * request can use it.
     */
    private CustomApplication application;
    /**
     * Overwritten by each request: validateLogin builds it from the base URL and unRegisterDevice
     * builds it from this context.
     */
    private Retrofit retrofit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_lock);
        application = (CustomApplication) getApplicationContext();

        Button btnLogout = findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(view -> unRegisterDevice());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checking in onResume rather than onCreate repeats the check whenever the user returns,
        // so an account unlocked in the meantime leads straight to the main screen.
        validateLogin();
    }

    private void validateLogin() {
        CredentialsObject credentialsObject = new CredentialsObject
                (application.preferenceAccess.getUsername(),
                        application.preferenceAccess.getProviderPin());

        retrofit = RetrofitUtils.getRetrofit(BuildConfig.BASE_URL);

        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<AuthorizationObject> call = httpUtils.authenticateProvider(credentialsObject);
        call.enqueue(new Callback<AuthorizationObject>() {
            @Override
            public void onResponse(@NonNull Call<AuthorizationObject> call, @NonNull Response<AuthorizationObject> response) {
                if (response.isSuccessful() && response.body()  != null) {
                    AuthorizationObject authorizationObject = response.body();
                    // Only the four listed codes act. Any other code, a non-success HTTP status,
                    // an empty body or a network failure leaves the user on this screen.
                    switch (authorizationObject.responseCode) {
                        case 200:
                            application.preferenceAccess.setAccountActivity(true);
                            application.preferenceAccess.setUserData(authorizationObject.userData);

                            IntentUtils.moveToMain(AccountLockActivity.this);
                            break;
                        // A 405 keeps the lock by clearing the account flag, which EntryActivity
                        // reads to pick this screen again on the next launch.
                        case 405:
                            application.preferenceAccess.setAccountActivity(false);
                            break;
                        case 409:
                            Toast.makeText(getApplicationContext(), R.string.inactive_account,
                                    Toast.LENGTH_LONG).show();
                            unRegisterDevice();
                            break;
                        case 401:
                            Toast.makeText(getApplicationContext(), R.string.invalid_credentials,
                                    Toast.LENGTH_LONG).show();
                            unRegisterDevice();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AuthorizationObject> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Sends the device type and token from the registration data, together with the stored
     * provider id, to the unregister endpoint, then goes to login.
     */
    private void unRegisterDevice() {
        RegistrationBean registrationBean = GeneralUtils.getDeviceRegistrationData();

        retrofit = RetrofitUtils.getRetrofit(this);

        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<Void> call = httpUtils.unRegisterDevice(
                registrationBean.deviceType,
                registrationBean.deviceToken,
                application.preferenceAccess.getProviderId());
        // Both callbacks move to login, so the user leaves this screen whether or not the server
        // accepted the request.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                IntentUtils.moveToLogin(AccountLockActivity.this, application);
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                IntentUtils.moveToLogin(AccountLockActivity.this, application);
            }
        });
    }
}
