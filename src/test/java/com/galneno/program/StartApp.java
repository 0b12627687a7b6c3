/*
 * Drives the app from its launcher intent the way the system would. Each activity the app starts
 * is built and set up, and the one before it is paused, stopped, and destroyed if it is finishing.
 * The looper runs in 100 ms steps until no new activity appears for four seconds of looper time.
 * The visible texts of every screen are printed, and the last screen is drawn to a PNG.
 */
package com.galneno.program;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneno.program.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (mvn -B -q test -Dtest=StartApp): starts the back-end stand-in, launches the app
 * as Android does (the manifest's Application, then its launcher activity), runs the main looper on
 * through each screen the app opens by itself, prints each screen (class and visible texts) and
 * saves a picture of the last one to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** Looper time to run on after the last screen opened before stopping. */
    private static final long QUIET_MS = 4000;

    @Test
    public void start() throws Exception {
        // Called first so the requests the app sends on launch have a server to answer them.
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // This is the manifest's launcher activity, as the system would start it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        ActivityController<? extends Activity> current = null;
        long quiet = 0;
        // Runs while an activity start is pending or the quiet time is short of QUIET_MS. Each new
        // screen resets the quiet time, so the loop ends 40 empty steps after the last start.
        while (intent != null || quiet < QUIET_MS) {
            if (intent != null) {
                if (current != null) {
                    // A screen is printed as it stands just before the next one opens.
                    print(screens.size(), current.get());
                    current.pause().stop();
                    // Only screens that finished themselves, such as one that opens the next and
                    // closes, are destroyed. Others stay stopped, as in a back stack.
                    if (current.get().isFinishing()) {
                        current.destroy();
                    }
                }
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, intent).setup();
                screens.add(current.get());
                quiet = 0;
            }
            // Each step advances the looper by 100 ms of fake time and sleeps 25 ms of real time,
            // so work on other threads can post back before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            quiet += 100;
            // Takes the next activity the app asked to start, or null. This is how new screens are
            // found.
            intent = shadowOf(app).getNextStartedActivity();
        }
        print(screens.size(), current.get());
        save(current.get().getWindow().getDecorView(), new File("target/start-screen.png"));
    }

    private static void print(int number, Activity activity) {
        System.out.println("== Screen " + number + ": " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views, and views with no visible part on screen, are skipped together with all
        // their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // TextView covers buttons and edit fields too. Newlines are flattened so each text prints
        // on one line.
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text.replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // The qualifiers give a 360x640 dp screen at xhdpi, twice the mdpi density, which is
        // 720x1280 pixels. Native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the last screen: " + file.getPath());
    }
}
