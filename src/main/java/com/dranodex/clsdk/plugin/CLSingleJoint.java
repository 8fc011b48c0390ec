// Issue 12 fills this plugin.
package com.dranodex.clsdk.plugin;

import android.app.Activity;

public class CLSingleJoint {
    private static final CLSingleJoint sInstance = new CLSingleJoint();

    public static CLSingleJoint getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
    }
}
