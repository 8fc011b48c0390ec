// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): creates an ad loader for a context.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    public String getSDKVersion() {
        return "6.8.1.2";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
