/*
 * Runs the launch method of LaunchApp as a one-test JUnit request, prints each failure's trace and
 * turns the result into the process exit code.
 */
package com.zenmevan.icareteachersc;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** `main` that starts the app: runs LaunchApp.launch under RobolectricTestRunner via JUnitCore. */
public class Launch {
    public static void main(String[] args) {
        // A first argument overrides the launch.activity property.
        if (args.length > 0) System.setProperty("launch.activity", args[0]);
        Result r = new JUnitCore().run(Request.method(LaunchApp.class, "launch"));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
