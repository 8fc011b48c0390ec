package com.cocos.game;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.dranodex.clsdk.base.AppProxy;

/**
 * The game's Application proxy, named in the manifest: the SDK's Application hands it its
 * lifecycle before any plugin proxy.
 */
public class GameAppProxy implements AppProxy {
    private static final String TAG = "GameAppProxy";

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.i(TAG, "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyCreate() {
        Log.i(TAG, "onProxyCreate");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        Log.i(TAG, "onProxyTerminate");
    }
}
