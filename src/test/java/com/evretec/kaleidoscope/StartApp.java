/*
 * Launches whichever activity the manifest marks as the launcher, waits for its images, draws its
 * window into a bitmap and writes that bitmap as a PNG. awaitImages and its recursive check are
 * shared with the gallery tests, which call it after setting up each activity.
 */
package com.evretec.kaleidoscope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a phone would and saves a picture of its screen to target/kaleidoscope.png.
 * Run by the README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first match; with no launcher activity, get(0) throws and the run fails.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        View screen = activity.getWindow().getDecorView();
        awaitImages(screen);
        // The qualifiers give 360 x 640 dp at xhdpi's factor of 2, so the decor view and the
        // picture measure 720 x 1280 px.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        File file = new File("target/kaleidoscope.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen to " + file.getAbsolutePath());
    }

    // Lets the main thread run until every ImageView with an id shows an image, for 5 s at most.
    static void awaitImages(View view) throws InterruptedException {
        // Checks before sleeping, so a screen that is already loaded returns at once. Each 50 ms
        // pause gives the loader thread time, and idle then runs the callbacks it posted. When
        // time runs out, the method returns without failing, and the caller's own checks fail
        // instead.
        for (int i = 0; i < 100 && !imagesLoaded(view); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean imagesLoaded(View view) {
        if (view instanceof ImageView && view.getId() != View.NO_ID) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!imagesLoaded(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        // A view that is neither an ImageView with an id nor a group counts as loaded, and so does
        // an empty group.
        return true;
    }
}
