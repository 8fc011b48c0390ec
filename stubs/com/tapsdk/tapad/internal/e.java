// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): its initializer, which keeps the config.
package com.tapsdk.tapad.internal;

import android.content.Context;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdManager;

public class e {
    public static boolean a(Context context, TapAdConfig config) {
        TapAdManager.get().config = config;
        return true;
    }
}
