// Stand-in for TapTap v3 anti-addiction (com.tapsdk.antiaddictionui): startup answers the callback
// given to init on the main looper, 500 (may play) for a non-empty user id, 1200 for an empty one.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tapsdk.antiaddiction.Config;

import java.util.HashMap;

public class AntiAddictionUIKit {
    private static AntiAddictionUICallback sCallback;
    private static Integer sNextCode;

    /** The code the next startup answers with instead of 500 (once). */
    public static void setNextCode(int code) {
        sNextCode = code;
    }

    public static void init(Activity activity, Config config, AntiAddictionUICallback callback) {
        sCallback = callback;
    }

    public static void startup(Activity activity, String userId, boolean tapLogin) {
        final AntiAddictionUICallback callback = sCallback;
        final int code = TextUtils.isEmpty(userId) ? 1200 : null != sNextCode ? sNextCode : 500;
        sNextCode = null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(code, new HashMap<String, Object>()));
    }
}
