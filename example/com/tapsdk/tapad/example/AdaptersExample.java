package com.tapsdk.tapad.example;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The adapters example: plays the mediation host for each ad network adapter on the stand-in SDKs
 * and prints what happens. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdtAdapterExample.run(activity);
        BaiduAdapterExample.run(activity);
        CsjAdapterExample.run(activity);
        TapAdnAdapterExample.run(activity);
        ShadowLooper.idleMainLooper();
    }
}
