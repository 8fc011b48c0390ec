/*
 * Starts the CSJ SDK for the host and exposes fixed descriptor values through static methods.
 * initialize builds a TTAdConfig from the host config, including a custom controller that answers
 * CSJ's privacy questions from that same config object. It then starts CSJ, whose asynchronous
 * callback sets or clears the shared initSuccess gate before telling the host.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the CSJ SDK from the host config, with the host's privacy permissions. initSuccess is the
 * gate that every loader checks.
 */
public class TapCSJManagerHolder implements AdapterInitializer {
    /**
     * Returned as the pinned version; the actual version comes from the running CSJ SDK.
     */
    private static final String SUPPORTED_CSJ_VERSION = "6.8.1.2";

    /** SDK 初始化标志, 所有广告加载前都需要判断 CSJ SDK 是否初始化成功 */
    static AtomicBoolean initSuccess = new AtomicBoolean(false);

    public static int dirichletAdapterVersionRule() {
        return 1;
    }

    public static int dirichletPartnerVersionRule() {
        return 1;
    }

    public static int dirichletCapabilityMask() {
        return 63;
    }

    public static String dirichletPinnedPartnerVersion() {
        return SUPPORTED_CSJ_VERSION;
    }

    public static String dirichletActualPartnerVersion() {
        // Asks the linked CSJ SDK for its version, which can differ from the pinned constant.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    public static boolean dirichletPlatformSupported() {
        return true;
    }

    @Override
    public void initialize(Context context, AdapterInitConfig privacyConfig, AdapterInitCallback callback) {
        // The media id is used as CSJ's app id and the media name as its app name.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(privacyConfig.getMediaId())
                .appName(privacyConfig.getMediaName())
                .debug(privacyConfig.isDebug())
                .supportMultiProcess(privacyConfig.isSupportMultiProcess())
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return privacyConfig.isCanUsePhoneState();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return privacyConfig.isCanUseAndroidId();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return privacyConfig.isCanUseWifiState();
                    }

                    @Override
                    public boolean alist() {
                        // alist is answered from the host's install-list permission.
                        return privacyConfig.isCanGetInstallList();
                    }
                })
                .build();
        // init returns before CSJ has started; the outcome arrives in success or fail.
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // The gate is set before the host is told, so a load started from onSuccess passes
                // the check.
                initSuccess.set(true);
                callback.onSuccess();
            }

            @Override
            public void fail(int code, String message) {
                // A failed init clears the gate, even if an earlier init had set it.
                initSuccess.set(false);
                // CSJ's failure code and message are logged and then passed to the host unchanged.
                Log.e("DirichletAD", "CSJ SDK init failed: " + code + " " + message);
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Does nothing: CSJ reads the privacy permissions through the controller given at init.
     */
    @Override
    public void updateGlobalSettings(AdapterInitConfig privacyConfig, String consent, String consentString) {
    }
}
