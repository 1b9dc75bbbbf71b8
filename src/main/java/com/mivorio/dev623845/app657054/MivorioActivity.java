/*
 * Abstract base screen. onCreate only applies the theme. Subclasses then call initViews once they
 * are ready; it asks the abstract hooks for the layout and title, adds Up on detail screens and
 * passes the ad container to AdLoader. Ads are enabled only for a network other than "none".
 */
package com.mivorio.dev623845.app657054;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

/**
 * Base of every screen: theme, content layout, title, Up and the ad area.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Whether an ad network is in use. The network "none" means no ads.
     */
    public static class AdSettings {
        public enum Placement { CONTENT }

        public boolean isEnabled(Context context, String network) {
            // Only the exact string "none" disables ads; a null network counts as enabled.
            return !"none".equals(network);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is created in super.onCreate.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the content layout, the title and Up, then loads the ads.
     */
    protected void initViews() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // The Up arrow appears only on detail screens, and only when the theme provides an action
        // bar.
        if (actionBar != null && isDetailActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        loadAds();
    }

    /**
     * Public so other classes in the package can read the list; MivorioRecyclerActivity builds its
     * rows from it.
     */
    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    protected abstract String getActivityType();

    protected abstract void setContentLayout();

    protected abstract boolean isAdEnabled();

    /**
     * getThemeResource calls this before super.onCreate, so an override must not rely on views or
     * on state created later.
     */
    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean shouldShowAds() {
        return isAdEnabled();
    }

    public void loadAds() {
        // Must run after setContentLayout; if the layout has no contentAdLayout, findViewById
        // gives null and AdLoader does nothing.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    protected int getThemeResource() {
        // This app has no background image, so detail screens take the NoImage overrides.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : MenuActionHandler.getThemeId(this);
    }
}
