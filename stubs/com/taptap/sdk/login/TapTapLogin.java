// Stand-in for TapTap SDK v4 login (com.taptap.sdk.login): a login answers on the main looper with
// an account whose open id is made from the app and the scopes asked for, and keeps it as the
// current account.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TapTapLogin {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;
    public static final int NO_ACCOUNT = 3;

    private static TapTapAccount sAccount;
    private static int sNextResult = SUCCESS;

    /** How the next login ends (once): SUCCESS, CANCEL, FAIL or NO_ACCOUNT. */
    public static void setNextResult(int result) {
        sNextResult = result;
    }

    public static void logout() {
        sAccount = null;
    }

    public static TapTapAccount getCurrentTapAccount() {
        return sAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        final int result = sNextResult;
        sNextResult = SUCCESS;
        final String openId = UUID.nameUUIDFromBytes((activity.getPackageName() + "/" + String.join(",", scopes))
                .getBytes(StandardCharsets.UTF_8)).toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (CANCEL == result) {
                callback.onCancel();
            } else if (FAIL == result) {
                callback.onFail(new TapTapException("login failed"));
            } else if (NO_ACCOUNT == result) {
                callback.onSuccess(null);
            } else {
                sAccount = new TapTapAccount(openId);
                callback.onSuccess(sAccount);
            }
        });
    }
}
