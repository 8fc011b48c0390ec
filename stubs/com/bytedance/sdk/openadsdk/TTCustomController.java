// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the privacy controller the host overrides;
// everything is allowed unless it says otherwise.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}
