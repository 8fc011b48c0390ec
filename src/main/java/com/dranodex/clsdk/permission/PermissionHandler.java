/*
 * Pairs an activity with a callback for one permission round. onRealNamePassed asks only for the
 * permissions not yet granted, and the activity's permission result has to be passed to
 * handleResult to end the round. The callback runs whether the user grants or refuses, so the
 * caller carries on either way.
 */
package com.dranodex.clsdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.dranodex.clsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Once real-name passes, requests the runtime permissions the app still lacks; the result (or
 * nothing to ask) finishes the round with Callback.onAllFinish.
 */
public class PermissionHandler {
    /**
     * handleResult compares against this code to pick this handler's result out of all the
     * permission results the activity receives.
     */
    private static final int REQUEST_CODE = 1001;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public interface Callback {
        void onAllFinish();
    }

    private final Activity mActivity;
    private final Callback mCallback;

    private PermissionHandler(Activity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public static PermissionHandler create(Activity activity, Callback callback) {
        return new PermissionHandler(activity, callback);
    }

    public void onRealNamePassed() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no dialog appears and the callback runs at once,
        // before this method returns.
        if (missing.isEmpty()) {
            mCallback.onAllFinish();
            return;
        }
        LogUtil.i("request permissions: " + missing);
        // The answer arrives later through the activity's permission-result callback, which must
        // pass it to handleResult.
        mActivity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void handleResult(Activity activity, int requestCode, int[] grantResults) {
        if (REQUEST_CODE == requestCode) {
            // grantResults is not inspected, so a refusal ends the round the same way a grant
            // does.
            mCallback.onAllFinish();
        }
    }
}
