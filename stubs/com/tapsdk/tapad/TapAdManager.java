// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): the SDK singleton that holds the init
// config and creates the per-context TapAdNative.
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();
    public volatile TapAdConfig config;

    public static TapAdManager get() {
        return INSTANCE;
    }

    public TapAdNative createAdNative(Context context) {
        return new TapAdNative(context);
    }

    /**
     * Asks an Activity for the permissions its manifest declares and it does not hold yet.
     */
    public void requestPermissionIfNecessary(Context context, boolean request) {
        if (!request || !(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        try {
            String[] declared = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : declared == null ? new String[0] : declared) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
        }
    }
}
