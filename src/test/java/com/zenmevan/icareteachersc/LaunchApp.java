package com.zenmevan.icareteachersc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (no *Test suffix, surefire skips it): the body that Launch.main runs under
 * Robolectric. Starts the stub backend (AppTestBase), the launcher activity and each activity it
 * routes to, then prints the screen the user sees and writes a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        System.out.println("backend " + backend.url() + ", realtime " + realtime.url());
        String name = System.getProperty("launch.activity", "com.zenmevan.icareteachersc.login.EntryActivity");
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
        for (Intent next = nextStarted(a); next != null; next = nextStarted(a)) {
            System.out.println(a.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        View decor = a.getWindow().getDecorView();
        dump(decor, "");
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(System.getProperty("launch.png", "target/launch.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("resumed " + a.getClass().getName() + "; screenshot " + out.getAbsolutePath());
    }

    /** The activity that this one starts within a few seconds, or null when it stays. */
    private static Intent nextStarted(Activity a) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
