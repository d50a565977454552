/*
 * Helpers shared by the report tests. children() waits for the home page's child list and for a
 * report-data field of ChildrenFragment, which it reads by reflection. openReport() taps a child's
 * report button and returns the fragment added under FRAGMENT_TAG_REPORT. row() waits until the
 * RecyclerView has laid out a position before returning it. confirm(), record() and field() give
 * access to the latest dialog, the backend's records and private fields.
 */
package com.zenmevan.icareteachersc.report;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmevan.icareteachersc.AppTestBase;
import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.main.ChildrenFragment;
import com.zenmevan.icareteachersc.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the report tests: the home page's children and the report opened from them. */
public abstract class ReportTestBase extends AppTestBase {

    /** Waits for the home page's children and the report data the given field of ChildrenFragment holds. */
    protected static RecyclerView children(MainActivity main, String reportData) {
        // The children fragment is found among the activity's fragments each time it is polled.
        RecyclerView rv = main.findViewById(R.id.rvChildren);
        // The named field is null until that report data has come, so a non-empty list alone is
        // not enough.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && field(childrenFragment(main), reportData) != null);
        return rv;
    }

    protected static ChildrenFragment childrenFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ChildrenFragment) return (ChildrenFragment) f;
        // Fails the test when the home page has no ChildrenFragment.
        throw new AssertionError("no children fragment");
    }

    /** Taps the report button of a child on the home page and returns the report opened. */
    @SuppressWarnings("unchecked")
    protected static <T extends MainReportFragment> T openReport(MainActivity main, RecyclerView children, int position) {
        // Each child row has its own report button.
        row(children, position).findViewById(R.id.btnReport).performClick();
        idle();
        Fragment report = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_REPORT");
        assertNotNull(report);
        // The unchecked cast lets a caller assign the fragment to the report class it expects; a
        // wrong type fails only where it is used.
        return (T) report;
    }

    protected static View row(RecyclerView rv, int position) {
        // Positions not laid out yet have no view holder, so the row is awaited first.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void confirm() {
        // Clicks the positive button of the dialog shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * fieldValues holds field, value pairs; for example record("providers", "user_name", "maya")
     * gives the first provider with that user name, or null when none matches.
     */
    protected static JsonObject record(String array, String... fieldValues) {
        outer:
        for (JsonElement e : backend.state.getAsJsonArray(array)) {
            for (int i = 0; i < fieldValues.length; i += 2)
                if (!fieldValues[i + 1].equals(e.getAsJsonObject().get(fieldValues[i]).getAsString())) continue outer;
            return e.getAsJsonObject();
        }
        return null;
    }

    protected static Object field(Object o, String name) {
        try {
            // getDeclaredField finds only fields declared by the object's own class, not by its
            // superclasses.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Wraps a missing or unreadable field in an AssertionError, so the test fails.
            throw new AssertionError(e);
        }
    }
}
