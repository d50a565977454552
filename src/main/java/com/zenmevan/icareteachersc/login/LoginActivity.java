/*
 * Signs a provider in with a username and password. Input is checked locally first, then the
 * credentials go to the server. On success, they and the returned user data are stored, and a
 * second request fetches the provider's data, caches it, selects the first class and opens the
 * main screen. The login button is disabled while a sign-in runs and re-enabled by onLoginFailed
 * on each error path, and a non-cancelable progress dialog covers each request.
 */
package com.zenmevan.icareteachersc.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.BuildConfig;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.provider.CredentialsObject;
import com.zenmevan.icareteachersc.beans.provider.ProviderBean;
import com.zenmevan.icareteachersc.beans.provider.ProviderDataResponseBean;
import com.zenmevan.icareteachersc.beans.user.AuthorizationObject;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.input_username)
    EditText _userText;
    @BindView(R.id.btnLogin)
    Button _loginButton;
    @BindView(R.id.btnReset)
    Button _resetButton;

    private CustomApplication application;
    /**
     * Created once in onCreate; showProgress and dismissProgress also tolerate it being null.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        application = (CustomApplication) getApplicationContext();
        // Binding must come before the listener setup below, which dereferences the bound fields.
        ButterKnife.bind(this);

        _loginButton.setOnClickListener(v -> login());

        _resetButton.setOnClickListener(v -> {
            _userText.setText("");
            _passwordText.setText("");
        });

        // Submits from the password field's keyboard action when the id is the layout's custom
        // action id, IME_NULL or IME_ACTION_GO. The keyboard is hidden first, using a null token
        // when no view has focus. Returning true consumes the action, and returning false leaves
        // other actions to their default handling.
        _passwordText.setOnEditorActionListener((v, id, event) -> {
            if (id == getResources().getInteger(R.integer.loginImeActionId)
                    || id == EditorInfo.IME_NULL
                    || id == EditorInfo.IME_ACTION_GO) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                IBinder token = view == null ? null : view.getWindowToken();
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

                login();
                return true;
            }
            return false;
        });

        initializeProgressDialog();
    }

    /**
     * The button is disabled only after the local check passes, so repeated taps cannot start a
     * second request while one is pending; each failure path enables it again.
     */
    public void login() {
        if (!isInputValid()) {
            onLoginFailed(null);
            return;
        }

        _loginButton.setEnabled(false);

        String user = _userText.getText().toString();
        String password = _passwordText.getText().toString();

        validateLogin(user, password);
    }

    /**
     * Both fields are checked even after the first fails, so every empty field shows its own error
     * at once and a filled field has its error cleared. Whitespace counts as input, since only
     * isEmpty is tested.
     */
    public boolean isInputValid() {
        boolean valid = true;

        String user = _userText.getText().toString();
        String password = _passwordText.getText().toString();

        if (user.isEmpty()) {
            _userText.setError(getString(R.string.error_field_required));
            valid = false;
        } else {
            _userText.setError(null);
        }

        if (password.isEmpty()) {
            _passwordText.setError(getString(R.string.error_field_required));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    /**
     * A null message, as sent after a failed local check, skips the toast because the field errors
     * already show the problem; the button is re-enabled either way.
     */
    public void onLoginFailed(String message) {
        if (message != null) {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
        }

        _loginButton.setEnabled(true);
    }

    private void validateLogin(final String username, final String password) {
        showProgress();

        CredentialsObject credentialsObject = new CredentialsObject(username, password);

        Retrofit retrofit = RetrofitUtils.getRetrofit(BuildConfig.BASE_URL);
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<AuthorizationObject> call = httpUtils.authenticateProvider(credentialsObject);
        call.enqueue(new Callback<AuthorizationObject>() {
            @Override
            public void onResponse(@NonNull Call<AuthorizationObject> call, @NonNull Response<AuthorizationObject> response) {
                dismissProgress();
                if (response.isSuccessful() && response.body() != null) {
                    AuthorizationObject authorizationObject = response.body();
                    switch (authorizationObject.responseCode) {
                        case 200:
                            _loginButton.setEnabled(true);
                            // Credentials are stored only for a 200. getProviderData reads the
                            // provider id back from preferences rather than taking it as a
                            // parameter.
                            application.preferenceAccess.setUsername(username);
                            application.preferenceAccess.setProviderPassword(password);
                            application.preferenceAccess.setUserData(authorizationObject.userData);

                            getProviderData();
                            break;
                        default:
                            String message = null;
                            // Example: a 401 maps to invalid_credentials, while a code not listed
                            // here, such as 500, maps to servererror.
                            switch (authorizationObject.responseCode) {
                                case 409:
                                    message = getResources().getString(R.string.inactive_account);
                                    break;
                                case 405:
                                    message = getResources().getString(R.string.locked_account);
                                    break;
                                case 401:
                                    message = getResources().getString(R.string.invalid_credentials);
                                    break;
                                default:
                                    message = getResources().getString(R.string.servererror);
                            }
                            onLoginFailed(message);
                            break;
                    }
                } else {
                    // A non-success HTTP status or an empty body gets the same generic message as
                    // an unknown code.
                    onLoginFailed(getResources().getString(R.string.servererror));
                }
            }

            @Override
            public void onFailure(@NonNull Call<AuthorizationObject> call, @NonNull Throwable t) {
                dismissProgress();

                onLoginFailed(getResources().getString(R.string.servererror));
            }
        });
    }

    /**
     * This method pull the provider's info from the server.
     */
    private void getProviderData() {
        // The dialog is shown again because validateLogin's callback dismissed it before this
        // request started.
        showProgress();

        Retrofit retrofit = RetrofitUtils.getRetrofit(this);
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ProviderDataResponseBean> call = httpUtils.getProviderData(application.preferenceAccess.getProviderId());
        call.enqueue(new Callback<ProviderDataResponseBean>() {
            @Override
            public void onResponse(@NonNull Call<ProviderDataResponseBean> call, @NonNull Response<ProviderDataResponseBean> response) {
                dismissProgress();

                if (response.isSuccessful() && response.body() != null) {
                    ProviderDataResponseBean providerDataResponseBean = response.body();
                    switch (providerDataResponseBean.responseCode) {
                        case 200:
                            ProviderBean providerDataBean = providerDataResponseBean.providerDataBean;
                            application.cachingPreferences.storeData(providerDataBean, ConstantValues.PREF_CACHE_PROVIDER_INFO);

                            // With no classes, the selected class id is left unchanged; otherwise
                            // the first class in the server's list becomes the selected one.
                            if (providerDataBean.providerClasses.size() > 0) {
                                application.preferenceAccess.setSelectedClassID(providerDataBean.providerClasses.get(0).classID);
                            }

                            Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainActivityIntent);
                            // Finishing removes login from the back stack, so Back from the main
                            // screen does not return here.
                            finish();
                            break;
                        // A non-200 code shows the error but leaves the credentials and user data
                        // already stored by validateLogin in place.
                        default:
                            onLoginFailed(getString(R.string.servererror));
                            break;
                    }
                } else {
                    onLoginFailed(getResources().getString(R.string.servererror));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProviderDataResponseBean> call, @NonNull Throwable t) {
                dismissProgress();

                onLoginFailed(getResources().getString(R.string.servererror));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // dismissProgress does nothing once the activity is finishing, so this has effect only
        // when the activity is destroyed without finishing, as on a configuration change.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Indeterminate because the request reports no progress amount; non-cancelable so Back or a
     * tap outside cannot hide it while a request is pending.
     */
    private void initializeProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setTitle(getResources().getString(R.string.authenticating));
        mProgressDialog.setMessage(getResources().getString(R.string.waitText));
        mProgressDialog.setCancelable(false);

        if (mProgressDialog.getWindow() != null) {
            mProgressDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    private void dismissProgress() {
        // Both helpers skip work once the activity is finishing, since a callback can still arrive
        // after finish has been called.
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // Dismiss the dialog
                mProgressDialog.dismiss();
            }
        }
    }

    private void showProgress() {
        if (!isFinishing()) {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }
    }
}
