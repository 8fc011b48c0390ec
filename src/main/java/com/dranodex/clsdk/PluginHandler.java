/*
 * Loads the SDK's key-value settings from a properties file in the app's assets into one shared
 * Properties object, which plugins read through getParams.
 */
package com.dranodex.clsdk;

import android.content.Context;

import com.dranodex.clsdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the SDK config, assets/cl_single_params_config.properties.
 */
public class PluginHandler {
    private static final String CONFIG_FILE = "cl_single_params_config.properties";
    private static final PluginHandler sInstance = new PluginHandler();

    private final Properties mParams = new Properties();

    public static PluginHandler getInstance() {
        return sInstance;
    }

    /**
     * Returns the live Properties object itself, so callers see whatever initConfig has loaded so
     * far.
     */
    public Map<Object, Object> getParams() {
        return mParams;
    }

    public void initConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            mParams.load(reader);
        } catch (IOException e) {
            // A missing or unreadable file is only logged, and the params stay as they were, so
            // lookups then give null.
            LogUtil.e("load " + CONFIG_FILE + " error: " + e.getMessage());
        }
    }
}
