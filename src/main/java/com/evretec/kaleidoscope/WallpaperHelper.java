package com.evretec.kaleidoscope;

import android.app.Activity;
import android.content.Intent;

/**
 * The other way to set a wallpaper: the system's wallpaper picker. This build sets the wallpaper
 * through the "Set as" chooser, and through WallpaperManager when no app takes it.
 */
public final class WallpaperHelper {

    public static boolean isPreferred() {
        // Both are fixed at false, so callers never choose the system wallpaper picker.
        return false;
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void launch(Activity activity) {
        // Starts the picker with no image attached.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
