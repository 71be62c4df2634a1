/*
 * Runs the app with a fixed 360×640 dp xhdpi screen and native graphics, so drawing the decor view
 * produces real pixels. It walks at most five screens and stops once a screen starts no other
 * screen.
 */
package com.cylavik.power;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: with the stand-in server running (AppTestCase), creates MyApplication and the launcher
 * activity under Robolectric, follows each screen the app opens (through the splash's 3-second
 * timer) and writes a PNG of each to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The launcher class comes from the manifest's MAIN/LAUNCHER entry, not from a hard-coded
        // name.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher()).asSubclass(Activity.class)).setup().get();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            // Four seconds of looper time outlasts the splash's 3-second timer, so its next screen
            // has already started.
            settle(4000);
            snapshot(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            System.out.println("screen " + screen + ": " + activity.getClass().getName());
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next screen is built from the exact intent that was started, extras included.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static String launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
    }

    private static void snapshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has zero size, and createBitmap rejects a width or height of 0,
        // so both are held at 1 or more.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
