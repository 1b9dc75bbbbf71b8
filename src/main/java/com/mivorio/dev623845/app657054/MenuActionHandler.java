/*
 * Static helpers shared by the screens: handling Up in the options menu, and reading the theme
 * declared for the whole application.
 */
package com.mivorio.dev623845.app657054;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * Options items shared by all screens, and the application's theme.
 */
public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    /**
     * Handles Up by going to the parent the manifest names. Returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Without a parent activity in the manifest, Up is not consumed here, and false leaves the
        // item to the caller.
        if (item.getItemId() != android.R.id.home || NavUtils.getParentActivityName(activity) == null) {
            return false;
        }
        NavUtils.navigateUpFromSameTask(activity);
        return true;
    }

    public static int getThemeId(Context context) {
        // The application's theme from the manifest, used as the theme of every screen that is not
        // a detail screen.
        return context.getApplicationInfo().theme;
    }
}
