package com.dranodex.clsdk.base;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application proxy named in the manifest meta-data (cl_single_game_proxy_name,
 * cl_single_plugin_proxy_name). It is created by name, so it needs a public no-argument
 * constructor, and gets the application's lifecycle from CLSingleSdk.
 */
public interface AppProxy {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
