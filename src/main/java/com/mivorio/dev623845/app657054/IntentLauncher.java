/*
 * Starts the given intent from the activity unchanged; MivorioRecyclerActivity's entry taps go
 * through here.
 */
package com.mivorio.dev623845.app657054;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
