/*
 * Drives a logged-in main screen through a whole session and checks each effect against the test
 * backend's JSON state. After login the device shows up in the backend's devices array, and the
 * messaging button gets the badged drawable. Confirming logout returns to the login screen,
 * removes the device and clears the stored provider id. The second test marks the provider
 * inactive between two launches of the main screen and expects the same cleanup without any tap.
 */
package com.zenmevan.icareteachersc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainSessionTest extends AppTestBase {

    @Test
    public void sessionChecksRegisterDeviceShowUnreadBadgeAndLogOut() {
        MainActivity main = login();
        CustomApplication app = (CustomApplication) main.getApplication();

        // the device is registered with the token the push SDK hands out (none offline)
        waitFor(app.preferenceAccess::isDeviceRegistered);
        // Exactly one device entry is expected, so a second registration for the same login would
        // fail here.
        assertEquals(1, backend.state.getAsJsonArray("devices").size());
        JsonObject device = backend.state.getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals("101", device.get("provider_id").getAsString());
        assertEquals(2, device.get("device_type").getAsInt());
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token can be null, so a device record without a device_token field is read as null
        // and still matches.
        assertEquals(token, device.has("device_token") ? device.get("device_token").getAsString() : null);

        // the seeded parents wrote unread messages: the drawer's messaging entry is badged
        Drawable badged = ContextCompat.getDrawable(main, R.drawable.ic_messaging_blue_badged);
        Button btnMessaging = main.findViewById(R.id.btnMessaging);
        // The drawables are compared by constant state, not by instance, because each getDrawable
        // call returns a new Drawable object that shares the resource's constant state.
        waitFor(() -> btnMessaging.getCompoundDrawables()[0].getConstantState() == badged.getConstantState());

        main.findViewById(R.id.btnLogout).performClick();
        // Logout only happens after the confirmation dialog, so the test takes the latest dialog
        // shown and presses its positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(main, LoginActivity.class);
        // Logout has to remove the device record from the backend and also clear the local
        // provider id and registration flag.
        assertEquals(0, backend.state.getAsJsonArray("devices").size());
        assertEquals("", app.preferenceAccess.getProviderId());
        assertFalse(app.preferenceAccess.isDeviceRegistered());
    }

    @Test
    public void deactivatedAccountIsLoggedOutByTheReLoginCheck() {
        MainActivity first = login();
        CustomApplication app = (CustomApplication) first.getApplication();
        // Registration is awaited first, so the zero device count at the end shows that a device
        // was removed, not that none was ever added.
        waitFor(app.preferenceAccess::isDeviceRegistered);
        first.finish();
        // The first provider is made inactive only after the first screen is finished, so the next
        // launch is the only thing that can notice the change.
        backend.state.getAsJsonArray("providers").get(0).getAsJsonObject().addProperty("status", "inactive");

        // setup() runs the create, start and resume steps, and with no further taps any return to
        // login must come from those steps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        follow(main, LoginActivity.class);
        assertEquals(0, backend.state.getAsJsonArray("devices").size());
        assertEquals("", app.preferenceAccess.getProviderId());
    }
}
