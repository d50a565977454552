/*
 * Tests what happens when the teacher's account is locked. A teacher logs in, then the first
 * provider's status is changed in the backend, and a fresh MainActivity is expected to start
 * AccountLockActivity. lockScreen() sets up that state and returns a running controller for the
 * lock screen. Each test then changes the status again and pauses and resumes the screen so it
 * checks again. Every step shares backend.state, a JSON tree that setStatus edits in place, and
 * assertLoggedOut checks that the device list is empty and the stored provider id is cleared.
 */
package com.zenmevan.icareteachersc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountLockTest extends AppTestBase {

    /** Logs maya in, then locks her account: the next main screen sends her to the lock screen. */
    private ActivityController<AccountLockActivity> lockScreen() {
        MainActivity first = login();
        // Waits until a device is registered, so the later check that the device list is empty
        // proves the device was unregistered, not that it was never added.
        waitFor(((CustomApplication) first.getApplication()).preferenceAccess::isDeviceRegistered);
        first.finish();
        // The status changes only after the login has succeeded, so the lock is seen first by the
        // next MainActivity.
        setStatus("locked");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda store the started intent, since it cannot assign to
        // a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(AccountLockActivity.class.getName(), next[0].getComponent().getClassName());
        // The lock screen is built from the exact intent that MainActivity started, so any extras
        // on it reach the activity.
        return Robolectric.buildActivity(AccountLockActivity.class, next[0]).setup();
    }

    private static void setStatus(String status) {
        // Only providers[0] is edited, and the logged-in teacher is taken to be that entry.
        backend.state.getAsJsonArray("providers").get(0).getAsJsonObject().addProperty("status", status);
    }

    private static void assertLoggedOut(Activity from) {
        follow(from, LoginActivity.class);
        // The backend's device list must be empty after logout.
        assertEquals(0, backend.state.getAsJsonArray("devices").size());
        // The cleared provider id is the empty string, not null.
        assertEquals("", ((CustomApplication) from.getApplication()).preferenceAccess.getProviderId());
    }

    @Test
    public void lockedAccountWaitsOnTheLockScreenUntilUnlocked() throws InterruptedException {
        ActivityController<AccountLockActivity> lock = lockScreen();
        CustomApplication app = (CustomApplication) lock.get().getApplication();
        // The stored account-activity flag stays false while the account is locked.
        assertFalse(app.preferenceAccess.getAccountActivity());
        // still locked (405): the re-check on resume keeps the screen
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(lock.get()).getNextStartedActivity());
        assertFalse(lock.get().isFinishing());

        setStatus("active");
        // Pausing and resuming makes the screen check again, now against the active status.
        lock.pause().resume();
        MainActivity main = follow(lock.get(), MainActivity.class);
        assertEquals("Maya Haddad", ((TextView) main.findViewById(R.id.tvProviderName)).getText().toString());
        // The flag turns true asynchronously after the route back to main, so the test polls for
        // it.
        waitFor(app.preferenceAccess::getAccountActivity);
    }

    @Test
    public void lockScreenLogoutUnregistersTheDevice() {
        AccountLockActivity lock = lockScreen().get();
        lock.findViewById(R.id.btnLogout).performClick();
        assertLoggedOut(lock);
    }

    @Test
    public void inactiveAccountIsLoggedOutFromTheLockScreen() {
        ActivityController<AccountLockActivity> lock = lockScreen();
        setStatus("inactive");
        // The resume check now sees "inactive", which logs out and shows a toast instead of
        // keeping the lock screen.
        lock.pause().resume();
        assertLoggedOut(lock.get());
        assertEquals(lock.get().getString(R.string.inactive_account), ShadowToast.getTextOfLatestToast());
    }
}
