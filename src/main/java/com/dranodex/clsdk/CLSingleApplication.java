package com.dranodex.clsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The SDK's Application (named in the manifest): hands its lifecycle to CLSingleSdk, which
 * installs MultiDex, loads the config and the app proxies.
 */
public class CLSingleApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CLSingleSdk.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CLSingleSdk.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CLSingleSdk.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        CLSingleSdk.getInstance().onAppTerminate();
        super.onTerminate();
    }
}
