package com.zenmevan.icareteachersc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zenmevan.icareteachersc.main.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import backend.Backend;
import realtime.RealtimeServer;

/**
 * The app against the stub backend and realtime server, both started once and pointed at through
 * the icare.server and icare.realtime settings before any app class reads them. Each test starts
 * from the seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected static final Backend backend = Backend.start(0);
    protected static final RealtimeServer realtime = startRealtime();

    static {
        System.setProperty("icare.server", backend.url());
        System.setProperty("icare.realtime", realtime.url());
        // Retrofit picks its platform from the VM name once: as on a device, its answers are to
        // come on the main looper
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static RealtimeServer startRealtime() {
        try {
            return RealtimeServer.start(0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Before
    public void reseed() throws Exception {
        backend.seed();
        // FileProvider keeps each authority's folders in a static cache, while each test has its own
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void clearFirebase() {
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the page's requests finish and their answers be handled. */
    protected static void settle(MainFragment page) {
        settle(page.retrofit);
    }

    /** Lets the requests made through this Retrofit finish and their answers be handled. */
    protected static void settle(retrofit2.Retrofit retrofit) {
        okhttp3.Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        idle();
    }

    /** Chooses the day in the date picker on screen and confirms it. */
    protected static void pickDate(AppCompatActivity activity, int year, int month, int day) {
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_DATE_PICKER");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    /** Waits for the activity to start another and starts that one as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    protected static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    /** Logs the seeded teacher in through the login screen and returns the main screen it opens. */
    protected static com.zenmevan.icareteachersc.main.MainActivity login() {
        com.zenmevan.icareteachersc.login.LoginActivity login =
                Robolectric.buildActivity(com.zenmevan.icareteachersc.login.LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.input_username, "maya");
        type(root, R.id.input_password, "maya2024");
        root.findViewById(R.id.btnLogin).performClick();
        return follow(login, com.zenmevan.icareteachersc.main.MainActivity.class);
    }
}
