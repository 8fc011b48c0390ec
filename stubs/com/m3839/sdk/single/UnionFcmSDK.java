// Stand-in for the HYKB anti-addiction SDK (com.m3839.sdk.single): init answers on the main looper
// with a verified user whose id is made from the app and the game id.
package com.m3839.sdk.single;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UnionFcmSDK {
    private static Integer sNextFailCode;

    /** The next init fails with this code (once). */
    public static void setNextFailCode(int code) {
        sNextFailCode = code;
    }

    public static void init(Activity activity, UnionFcmParam param, final UnionV2FcmListener listener) {
        final Integer failCode = sNextFailCode;
        sNextFailCode = null;
        final String userId = UUID.nameUUIDFromBytes((activity.getPackageName() + "/" + param.gameId)
                .getBytes(StandardCharsets.UTF_8)).toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null != failCode) {
                listener.onFailed(failCode, "real name check failed");
            } else {
                listener.onSucceed(new UnionFcmUser(userId));
            }
        });
    }
}
