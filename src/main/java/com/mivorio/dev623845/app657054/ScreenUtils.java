/*
 * Screen facts used when sizing grids: whether the device is in landscape, and the width of the
 * screen in portrait, in pixels.
 */
package com.mivorio.dev623845.app657054;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * Base column counts are meant for the portrait screen, so only landscape adjusts them.
     */
    public static boolean shouldAdjustColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Width of the screen held in portrait, in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side is the portrait width in either orientation: a 1920 by 1080 landscape
        // display gives 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
