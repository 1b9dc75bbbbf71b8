/*
 * Robolectric tests of the launcher screen. They check that the launch intent resolves to
 * Dashboard, and that its single entry, labelled from the manifest, opens the photo grid while the
 * ad area stays hidden and empty. They also check that Share wraps a store link in a chooser, and
 * that the column count grows on a wide landscape screen.
 */
package com.mivorio.dev623845.app657054;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Uses the package manager's launch intent, so the manifest's launcher is checked too; setup
     * runs create, start, resume and visible.
     */
    static Dashboard launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Dashboard.class, launch).setup().get();
    }

    @Test
    public void startsAtDashboardWhoseEntryOpensThePhotoGrid() {
        Dashboard dashboard = launch();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // activity_000_classes names one screen, so there is exactly one row.
        assertEquals(1, list.getChildCount());
        TextView entry = (TextView) list.getChildAt(0);
        assertEquals("Photo Index", entry.getText().toString());
        LinearLayout ads = (LinearLayout) dashboard.findViewById(R.id.contentAdLayout);
        // Hidden with no children, because no ad network is in use.
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());

        // The tap goes through the listener set in onBindViewHolder; Robolectric records the
        // started intent instead of opening the screen.
        entry.performClick();
        assertEquals(Gallery100100.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheStoreLinkOfThisPackage() {
        Dashboard dashboard = launch();
        // True only if the share item was handled by the activity.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        // The chooser is expected to wrap a plain ACTION_SEND carrying the link.
        Intent send = AppTestSupport.chosen(dashboard, Intent.ACTION_SEND);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.mivorio.dev623845.app657054"));
    }

    @Test
    @Config(qualifiers = "w1080dp-h720dp-land-mdpi")
    public void widerListThanThePortraitScreenGetsMoreColumns() {
        // Only created, not yet laid out, so the span count is still the base value.
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).create();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recycler);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());

        // Laid out 1080 wide, while base 2 is meant for the 720 portrait width: 3 columns.
        controller.start().resume().visible();
        assertEquals(1080, list.getWidth());
        // 1080 over a 720 portrait width is 1.5 times; with base 2 the test expects 3 columns.
        assertEquals(3, grid.getSpanCount());

        // Attached again, it starts from base 2 once more.
        ViewGroup parent = (ViewGroup) list.getParent();
        // Detaching and attaching again must not change the count reached after layout.
        parent.removeView(list);
        parent.addView(list);
        assertEquals(3, grid.getSpanCount());
    }
}
