/*
 * Checks the three routes the entry screen takes: to login when nothing is stored, to main after a
 * login, and to the update screen when the backend's latest_version marks a forced update. Each
 * test builds a new EntryActivity and uses follow to expect the screen it should open next.
 */
package com.zenmevan.icareteachersc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.update.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EntryTest extends AppTestBase {

    @Test
    public void freshInstallRoutesToLogin() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        follow(entry, LoginActivity.class);
    }

    @Test
    public void loggedInTeacherRoutesToMainWithProviderData() {
        MainActivity first = login();
        CustomApplication app = (CustomApplication) first.getApplication();
        // Overwrites the cached children with null, so the route to main is taken without cached
        // children; the cached provider must still be there afterwards.
        app.cachingPreferences.storeData(null, "CACHECHILDREN");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        follow(entry, MainActivity.class);
        assertNotNull(app.cachingPreferences.loadLoggedProvider());
    }

    @Test
    public void forcedUpdateShowsTheNewVersionAndOpensTheStore() {
        // Both latest_version fields are set before EntryActivity is built, so its version check
        // sees the forced update.
        backend.state.getAsJsonObject("latest_version").addProperty("app_version", "1.0.0");
        backend.state.getAsJsonObject("latest_version").addProperty("should_update", true);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        UpdateActivity update = follow(entry, UpdateActivity.class);
        assertTrue(((TextView) update.findViewById(R.id.tvUpdateVersion)).getText().toString().contains("1.0.0"));
        // The what's-new text is shown exactly as the backend state holds it.
        assertEquals(backend.state.getAsJsonObject("latest_version").get("whats_new").getAsString(),
                ((TextView) update.findViewById(R.id.tvUpdateWhatsNew)).getText().toString());
        update.findViewById(R.id.btnUpdate).performClick();
        // The update button starts a store intent whose data names this app's package id.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals("market://details?id=com.zenmevan.icareteachersc", store.getDataString());
    }
}
