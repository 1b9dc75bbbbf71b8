/*
 * Abstract base for dashboard screens built on MivorioRecyclerActivity. In onCreate it either
 * hides the action bar or finds this activity's position among the names returned by
 * getActivityClassNames, then loads a content ad if the subclass asks for one. The options menu is
 * the inflated dashboard menu plus a share item added in code. Share starts a share intent, and
 * other items go to MenuActionHandler before the default handling.
 */
package com.mivorio.dev623845.app657054;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView backgroundImage;
    /**
     * Index of this activity's class in getActivityClassNames(), or -1 when it is not found or not
     * yet computed; onCreate searches only while it is -1.
     */
    int selfIndex = -1;

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (selfIndex == -1) {
            int i;
            String[] dashboardClasses = getActivityClassNames();
            String className = getClass().getName();
            // Entries are names relative to the package, so the package name and a dot are
            // prepended before comparing; e.g. package "a.b" and entry "Home" match the class
            // "a.b.Home".
            String classPrefix = getPackageName() + ".";
            int length = dashboardClasses.length;
            for (i = 0; i < length; i++) {
                if (className.equals(classPrefix + dashboardClasses[i])) {
                    break;
                }
            }
            // Without a match the loop ends with i equal to length, which is turned into -1 here.
            if (i == length) {
                i = -1;
            }
            selfIndex = i;
        }

        if (shouldShowAds()) {
            // The screen's layout must hold contentAdLayout as a LinearLayout, since the lookup is
            // cast to that type.
            AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
        }
        // Runs on every creation, whether or not an ad was requested above.
        AdLoader.onScreenCreated();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added after the inflated menu and is always shown as an action with
        // the share icon.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.share) {
            // MenuActionHandler gets the first chance; the default handling runs only if it
            // returns false.
            return MenuActionHandler.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
        } else {
            startActivity(DeviceUtils.createShareIntent(this));
            return true;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAds();
}
