// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the SDK's version, the one this
// stand-in stands in for.
package com.baidu.mobads.sdk.api;

public final class AdSettings {
    private AdSettings() {
    }

    public static String getSDKVersion() {
        return "9.394";
    }
}
