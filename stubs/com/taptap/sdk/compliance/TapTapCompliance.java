// Stand-in for TapTap SDK v4 compliance (com.taptap.sdk.compliance): startup answers the registered
// callback on the main looper, 500 (may play) for a non-empty user id, 1200 for an empty one.
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class TapTapCompliance {
    private static TapTapComplianceCallback sCallback;
    private static Integer sNextCode;

    /** The code the next startup answers with instead of 500 (once). */
    public static void setNextCode(int code) {
        sNextCode = code;
    }

    public static void registerComplianceCallback(TapTapComplianceCallback callback) {
        sCallback = callback;
    }

    public static void startup(Activity activity, String userId) {
        final TapTapComplianceCallback callback = sCallback;
        final int code = TextUtils.isEmpty(userId) ? 1200 : null != sNextCode ? sNextCode : 500;
        sNextCode = null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplianceResult(code, new HashMap<String, Object>()));
    }
}
