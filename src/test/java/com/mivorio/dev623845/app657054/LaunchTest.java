/*
 * Starts the app's launcher activity under Robolectric the way a home screen would, then prints
 * the component, the title and an indented tree of the visible views. launchFromLauncher resolves
 * the launch intent, loads its activity class by name and drives it through setup. dump then walks
 * the decor view recursively.
 */
package com.mivorio.dev623845.app657054;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launches the app the way the launcher would and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launchFromLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent is null when the manifest declares no launcher activity, and the
        // component lookup below would have nothing to read.
        assertNotNull("no launcher activity", launch);
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // view tree exists before it is dumped.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("Launched " + launch.getComponent().flattenToShortString()
                + " title=\"" + activity.getTitle() + "\"");
        dump(activity.getWindow().getDecorView(), "  ");
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped along with their whole subtree, so the print shows
        // only what the screen displays.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
