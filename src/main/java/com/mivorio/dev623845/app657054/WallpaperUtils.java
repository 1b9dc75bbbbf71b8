/*
 * Fixed answers on how a photo becomes wallpaper, plus the toast shown when setting one fails.
 */
package com.mivorio.dev623845.app657054;

import android.app.Activity;
import android.widget.Toast;

/**
 * How a photo is set as wallpaper: through the system's "Set as" chooser where there is one.
 */
public final class WallpaperUtils {
    private WallpaperUtils() {
    }

    public static boolean prefersChooser() {
        // Always true, so the "Set as" chooser is offered first.
        return true;
    }

    /**
     * False: without a chooser the photo is set directly through WallpaperManager.
     */
    public static boolean hasChooserFallback() {
        return false;
    }

    public static void showChooserFallback(Activity activity) {
        // Long toast with the failed_to_set_wallpaper text.
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
