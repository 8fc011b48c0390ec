/*
 * Builds the platform name, SDK level, default locale tag and time zone ID as JSON, read fresh on
 * each call.
 */
package com.tapsdk.tapad.internal.runtime;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device-wide settings the media sends with every global settings request.
 */
public final class MediaGlobalSettings {

    /**
     * Returns a new JSONObject each time, so a caller may change it without touching later
     * results.
     */
    public static Object current() throws JSONException {
        return new JSONObject()
                .put("os_type", "android")
                .put("os_version", Build.VERSION.SDK_INT)
                .put("locale", Locale.getDefault().toLanguageTag())
                .put("time_zone", TimeZone.getDefault().getID());
    }
}
