// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): its initializer, which keeps the config. A
// config without a media id or a media key is refused (false) and not kept.
package com.tapsdk.tapad.internal;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdManager;

public class e {
    public static boolean a(Context context, TapAdConfig config) {
        if (config.mediaId == 0 || TextUtils.isEmpty(config.mediaKey)) {
            return false;
        }
        TapAdManager.get().config = config;
        return true;
    }
}
