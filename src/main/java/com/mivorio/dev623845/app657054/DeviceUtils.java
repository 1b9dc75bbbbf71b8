/*
 * Two device-facing helpers: one builds a share chooser that points to this app's store page, and
 * one reports whether this device lets the app change the wallpaper.
 */
package com.mivorio.dev623845.app657054;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * A chooser for a text inviting to the app, with its store link.
     */
    public static Intent createShareIntent(Context context) {
        // Built from the running package name, so the link follows the application ID without
        // edits here.
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_app_text takes the app name and the link as its two format arguments, in that
        // order.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getString(R.string.app_name), link));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * True when this device or its user policy does not allow setting a wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        // isSetWallpaperAllowed needs API 24 (N), so older devices are reported as unrestricted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // Uses the application singleton, so MivorioApplication.onCreate must already have run.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
