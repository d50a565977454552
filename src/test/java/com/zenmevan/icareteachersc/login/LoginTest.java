/*
 * Tests the login screen against the in-memory backend. The successful path goes through the
 * login() helper, which must leave a cached provider and a selected class. A wrong password must
 * show a toast and leave the button usable. An empty field must be flagged without any request
 * reaching the backend, which is checked through its tokens object.
 */
package com.zenmevan.icareteachersc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.provider.ProviderBean;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void seededTeacherReachesMainWithProviderCachedAndFirstClassSelected() {
        MainActivity main = login();
        CustomApplication app = (CustomApplication) main.getApplication();
        ProviderBean provider = app.cachingPreferences.loadLoggedProvider();
        assertNotNull(provider);
        // After login, the provider's first class becomes the selected class.
        assertEquals(provider.providerClasses.get(0).classID, app.preferenceAccess.getSelectedClassID());
        // The provider id is stored as a string.
        assertEquals("101", app.preferenceAccess.getProviderId());
    }

    @Test
    public void wrongPasswordShowsInvalidCredentials() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.input_username, "maya");
        type(root, R.id.input_password, "wrong");
        root.findViewById(R.id.btnLogin).performClick();
        // The toast appears only after the backend replies, so the test polls for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.invalid_credentials), ShadowToast.getTextOfLatestToast());
        // The login button is enabled again after a failed attempt, so the user can retry.
        assertTrue(root.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void emptyFieldIsRequiredAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.input_username, "maya");
        root.findViewById(R.id.btnLogin).performClick();
        // Draining the main looper means any request that had been posted would already have run.
        idle();
        // Only the empty password field gets the required-field error; the filled username field
        // has none.
        assertEquals(login.getString(R.string.error_field_required), ((EditText) root.findViewById(R.id.input_password)).getError().toString());
        assertNull(((EditText) root.findViewById(R.id.input_username)).getError());
        // An empty tokens object shows that no login call reached the backend.
        assertEquals(0, backend.state.getAsJsonObject("tokens").size());
    }
}
