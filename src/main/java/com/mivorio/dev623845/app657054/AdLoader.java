/*
 * Decides whether a screen's ad container stays visible: loadAd can only hide it and never shows
 * it, and onScreenCreated has nothing to set up.
 */
package com.mivorio.dev623845.app657054;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Fills a screen's ad area. Every screen uses the network "none", so no ad SDK is linked and the
 * area is hidden.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout layout, MivorioActivity.AdSettings.Placement placement) {
        // Hides the container unless the activity is a MivorioActivity whose shouldShowAds() is
        // true; a null container, on a layout without contentAdLayout, is left alone.
        if (layout != null && !(activity instanceof MivorioActivity && ((MivorioActivity) activity).shouldShowAds())) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing to prepare without an ad network.
     */
    public static void onScreenCreated() {
    }
}
