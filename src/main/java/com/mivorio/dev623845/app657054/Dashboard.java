/*
 * Root screen of the app: it supplies the hooks DashboardActivity asks for. These are the class
 * names to list from activity_000_classes, the app name as title, the dashboard_main layout, a
 * visible action bar, and ads turned off.
 */
package com.mivorio.dev623845.app657054;

/**
 * The launcher: one entry for each screen named in activity_000_classes.
 */
public class Dashboard extends DashboardActivity {
    /**
     * Static, so every Dashboard instance shares the one AdSettings.
     */
    private static AdSettings adSettings = new AdSettings();

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected final String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected final boolean isAdEnabled() {
        // Passing "none" makes isEnabled false, so shouldShowAds is false and AdLoader hides
        // contentAdLayout, as DashboardTest checks.
        return adSettings.isEnabled(this, "none");
    }

    @Override
    protected final boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected final boolean shouldShowAds() {
        return isAdEnabled();
    }
}
