// Issue 12 fills this plugin.
package com.dranodex.clsdk.plugin;

import android.app.Activity;
import android.app.Application;

public class CLSingleData {
    private static final CLSingleData sInstance = new CLSingleData();

    public static CLSingleData getInstance() {
        return sInstance;
    }

    public void initOnApp(Application app) {
    }

    public void initOnActivity(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void appDuration(Activity activity, long durationMs) {
    }

    public void onExit(Activity activity) {
    }
}
