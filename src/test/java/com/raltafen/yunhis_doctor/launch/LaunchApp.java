/*
 * main runs the single launch test through JUnitCore and prints each failure's trace to stderr.
 * Its exit status is 0 on success and 1 otherwise. The test keeps a fixed order: server first,
 * then the activity name and intent, then setup and a main-looper idle. The text dump follows, and
 * last the decor view is measured, laid out and drawn into a bitmap saved as PNG.
 */
package com.raltafen.yunhis_doctor.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;

/**
 * "Starts" the app in Robolectric outside of `mvn test`: starts the stand-in server of stubs/server,
 * resolves the LAUNCHER activity from the manifest, drives it to RESUMED, prints its view tree and
 * writes a PNG of its window.
 * Name does not end in Test, so surefire's default includes skip it.
 * Run: java -cp ... com.raltafen.yunhis_doctor.launch.LaunchApp  [-Dlaunch.activity=FQCN] [-Dlaunch.png=out.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StubServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("launch.activity");
        Intent intent;
        // An empty property counts as unset, so -Dlaunch.activity= falls back to the manifest's
        // launcher.
        if (name == null || name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) throw new IllegalStateException("no LAUNCHER activity in manifest of " + pkg);
            name = intent.getComponent().getClassName();
        } else {
            // A named activity is addressed explicitly by class name within the app's own package.
            intent = new Intent().setClassName(pkg, name);
        }
        // The cast is unchecked, so a class that is not an Activity is not caught here but only
        // later, when Robolectric tries to build it.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs tasks that startup posted to the main looper, so the dump and picture show their
        // effects.
        ShadowLooper.idleMainLooper();
        System.out.println("STARTED " + name + " (package " + pkg + ")");
        View root = a.getWindow().getDecorView();
        dump(root, 0);
        String png = System.getProperty("launch.png", "target/launch.png");
        int w = 1080, h = 1920;
        // EXACTLY specs force the root to 1080 by 1920 whatever its layout params say. Without
        // measure and layout, the views would have no size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Real pixels come out only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bmp));
        // FileOutputStream does not create folders, so the default target/launch.png needs target
        // to exist in the working directory.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + png);
    }

    /**
     * Prints the tree depth-first, parent before children, indenting two spaces per level. A
     * TextView with id title at depth 2 prints as four spaces, its class name, " #title" and its
     * text in quotes.
     */
    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            // Ids that are not resource entries make the name lookup throw; the id is then left
            // out and the walk continues.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        // Both INVISIBLE and GONE are marked hidden.
        if (v.getVisibility() != View.VISIBLE) sb.append(" (hidden)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : r.getFailures()) { System.err.println(f.getTrace()); }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
