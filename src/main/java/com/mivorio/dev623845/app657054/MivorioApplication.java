/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a Context,
 * such as DeviceUtils, can reach one; before that it is null.
 */
package com.mivorio.dev623845.app657054;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /**
     * The running application, set in onCreate.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
