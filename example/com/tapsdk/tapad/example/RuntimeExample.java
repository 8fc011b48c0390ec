package com.tapsdk.tapad.example;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The runtime example: plays the mediation core for the ad runtime pieces (core commands, facts,
 * provider notices, a creative bridge, a scheduling round, a foreground change and a location fix)
 * and prints what happens. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeExample {

    @Test
    public void run() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        CoreRuntimeExample.run(activity);
        SchedulerExample.run(activity);
        ShadowLooper.idleMainLooper();
        PlatformExample.run(controller);
        ShadowLooper.idleMainLooper();
    }
}
