package android.app.wallpaper;

/**
 * Stand-in for the host: Robolectric 4.18.1's ShadowWallpaperManager names this class of
 * Android 16, which the SDK 35 jar lacks, so WallpaperManager could not load in the tests
 * without it. No code of the app or of SDK 35 uses it.
 */
public final class WallpaperDescription {
}
