/*
 * Drives the app through its first two screens inside Robolectric and dumps each screen to disk.
 * start resolves the launcher activity and shows it, ticks the agreement box and taps start, then
 * shows whatever activity that tap launched. show builds and fully sets up an activity from an
 * intent and drains the main looper. It then writes the activity's visible texts and a rendered
 * PNG, and returns the activity so the caller can act on its views.
 */
package com.belrinex.cleanmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The host's part of starting the app as a phone would (run with -Dtest=AppHost): it starts the
 * LAUNCHER activity, accepts the agreement, follows to the home screen, and writes what each
 * screen shows to target/screens/ (visible texts, and a PNG drawn by Robolectric's native
 * graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final File out = new File("target/screens");

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // The launch intent names the LAUNCHER activity from the manifest, so the test follows
        // whatever the manifest declares rather than a fixed class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = show(launcher, "1-splash");
        ((CheckBox) splash.findViewById(R.id.user_pact_cb)).setChecked(true);
        splash.findViewById(R.id.start_btn).performClick();
        // Robolectric records the intent of a started activity instead of launching it, so the
        // next screen is built from that recorded intent.
        show(shadowOf(splash).getNextStartedActivity(), "2-home");
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent, String name) throws Exception {
        // The activity class is loaded by name from the intent's component, so any screen the
        // intent targets can be built.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Running the queued main-thread work lets posted layout and data updates land before the
        // screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        try (PrintWriter texts = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            texts.println(screen.getName());
            writeTexts(root, texts);
        }
        // Width and height are clamped to at least 1 because createBitmap rejects zero sizes,
        // which a view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen " + name + ": " + screen.getName() + " -> " + new File(out, name + ".txt"));
        return activity;
    }

    private static void writeTexts(View view, PrintWriter texts) {
        // A hidden view skips its whole subtree, since its children are not on screen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, including Buttons with no label, are skipped so the dump lists only
        // text that shows.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
