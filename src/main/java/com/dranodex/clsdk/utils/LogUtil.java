/*
 * Sends error and info lines to Android's log under one shared tag.
 */
package com.dranodex.clsdk.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "CLSingleSdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
