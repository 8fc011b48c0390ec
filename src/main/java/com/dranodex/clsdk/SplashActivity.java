package com.dranodex.clsdk;

import android.app.Activity;

import com.dranodex.clsdk.utils.PreferencesUtil;

/**
 * Only its user-id helper is used here.
 */
public class SplashActivity {

    /**
     * The user id CLSingleSdk.genUserID stores for the real-name checks.
     */
    static class UserHelper {
        static String getUserId(Activity activity) {
            return PreferencesUtil.getString(activity, "P_F_PRI", "kui");
        }
    }
}
