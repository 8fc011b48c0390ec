// Issue 12 fills this plugin.
package com.dranodex.clsdk.plugin;

import android.app.Activity;

public class CLSingleAd {
    private static final CLSingleAd sInstance = new CLSingleAd();

    public static CLSingleAd getInstance() {
        return sInstance;
    }

    public void initAfterRealName(Activity activity) {
    }
}
