package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.TapAdConfig;

/**
 * Runs the SDK initializer; true when the SDK accepted the config.
 */
public interface AdInitInvoker {
    boolean tryInitialize(Context context, TapAdConfig config);
}
