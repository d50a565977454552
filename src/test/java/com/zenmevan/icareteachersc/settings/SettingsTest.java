/*
 * Checks that changing the report type in Settings switches the home page to term evaluation
 * reports. The test logs in through the login screen, starts the activities that the app asked
 * for, and opens Settings from the toolbar menu. It then chooses the second report type in the
 * preference dialog and resumes the main activity. The menu must hide the common report and
 * provider notes items, and a child's report button must then open an EvaluationReportFragment.
 */
package com.zenmevan.icareteachersc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.login.LoginActivity;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.report.evaluationreport.EvaluationReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Unlike the report tests, this one logs in through the login screen instead of login().
 */
public class SettingsTest extends AppTestBase {

    /**
     * Robolectric only records an activity start, so the test reads the started intent and builds
     * that activity itself.
     */
    private static Intent nextIntent(Activity from, Class<?> expected) {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        // Retries until the activity has asked for an activity start.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The intent must name the expected activity class.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void reportTypeSettingSwitchesHomePageToEvaluationReports() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.input_username, "maya");
        type(root, R.id.input_password, "maya2024");
        root.findViewById(R.id.btnLogin).performClick();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, nextIntent(login, MainActivity.class)).setup();
        MainActivity main = controller.get();
        idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // With the report type not yet changed, the common report item is shown.
        assertTrue(menu.findItem(R.id.miCommonReport).isVisible());

        main.onOptionsItemSelected(menu.findItem(R.id.miSettings));
        // Pausing the main activity as leaving it would lets resume() below bring it back with the
        // new setting.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                nextIntent(main, SettingsActivity.class)).setup().get();
        idle();
        // the report type row, then "term evaluation report" in its dialog
        ListView list = settings.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);
        // Row 0 of the preference list is the report type.
        list.performItemClick(null, 0, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The second entry of the choice dialog, the term evaluation report, stores "2".
        shadowOf(choice).clickOnItem(1);
        // the item posts the dialog's dismissal to its window, which Robolectric leaves unattached
        choice.dismiss();
        idle();
        // Reads the stored type back through the application's preference access.
        assertEquals("2", ((CustomApplication) main.getApplication()).preferenceAccess.getReportType());
        // Finishing Settings and resuming the main activity follows the order of going back to the
        // home page.
        settings.finish();

        // On resume the main activity reads the report type again and rebuilds its menu.
        controller.resume();
        idle();
        assertFalse(menu.findItem(R.id.miCommonReport).isVisible());
        assertFalse(menu.findItem(R.id.miProviderNotes).isVisible());
        // a child's report button now opens the term evaluation report (retried until its list came)
        RecyclerView children = main.findViewById(R.id.rvChildren);
        // Each attempt taps the first child's report button once the row exists; the check ends as
        // soon as a report fragment has been added.
        waitFor(() -> {
            if (main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REPORT") != null) return true;
            RecyclerView.ViewHolder first = children.findViewHolderForAdapterPosition(0);
            if (first != null) first.itemView.findViewById(R.id.btnReport).performClick();
            return false;
        });
        // The fragment added under the report tag must be the evaluation report, not the daily
        // report.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REPORT") instanceof EvaluationReportFragment);
    }
}
