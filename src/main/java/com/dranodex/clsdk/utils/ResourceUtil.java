package com.dranodex.clsdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, since the SDK doesn't know the app's R class.
 */
public class ResourceUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
