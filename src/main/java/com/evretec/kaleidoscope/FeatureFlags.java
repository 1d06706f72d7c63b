package com.evretec.kaleidoscope;

/**
 * The app's build-time switches.
 */
public final class FeatureFlags {

    // The "Set as wallpaper" action is on.
    public static boolean isWallpaperDisabled() {
        // Fixed at false, so the wallpaper action is always offered.
        return false;
    }
}
