/*
 * Asks the Context whether this process's own pid and uid hold a permission, returning true only
 * for PERMISSION_GRANTED.
 */
package com.tapsdk.tapad.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
