package android.app.wallpaper;

/**
 * Stand-in, for the tests only: an empty Android 16 class. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures and SDK 35 lacks it; without it
 * WallpaperManager cannot load under Robolectric.
 */
public final class WallpaperDescription {
}
