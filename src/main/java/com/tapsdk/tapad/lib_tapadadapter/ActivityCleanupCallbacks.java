/*
 * Lifecycle callbacks that release the TapAdNative held for an Activity once that Activity is
 * destroyed. All other lifecycle events are ignored.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Releases the TapAdNative of an Activity as soon as it is destroyed.
 */
final class ActivityCleanupCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for every destroyed Activity, including ones that never loaded an ad.
        TapTapADNManagerHolder.releaseAdNative(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
