/*
 * Stores and reads single strings in a named private SharedPreferences file. putString saves
 * asynchronously through apply, and getString returns null for a missing key.
 */
package com.dranodex.clsdk.utils;

import android.content.Context;

public class PreferencesUtil {
    public static void putString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }
}
