/*
 * Looks up one string in the application's manifest meta-data, giving the default when the package
 * info, the meta-data bundle or the key is missing.
 */
package com.dranodex.clsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class ManifestUtil {
    public static String getString(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data at all the bundle is null, so that case is checked before the
            // lookup.
            return null == metaData ? defaultValue : metaData.getString(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
