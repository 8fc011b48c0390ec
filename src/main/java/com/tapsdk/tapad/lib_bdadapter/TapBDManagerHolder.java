/*
 * Starts the Baidu SDK for the host and exposes fixed descriptor values through static methods.
 * initialize first pushes the host's privacy switches into MobadsPermissionSettings, then builds
 * the app config and starts the SDK. The result comes back asynchronously through the init
 * listener, which sets or clears the shared initSuccess flag before telling the host's callback.
 * updateGlobalSettings later reapplies only the personalized-ads limit.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.content.Context;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Applies the host's privacy config to the Baidu SDK and starts it. initSuccess is the gate that
 * every Baidu loader checks.
 */
public class TapBDManagerHolder implements AdapterInitializer {
    /**
     * Returned as the pinned version. The actual version is read from the Baidu SDK at runtime.
     */
    private static final String SUPPORTED_BD_VERSION = "9.394";

    /** SDK 初始化标志, 所有广告加载前都需要判断百度 SDK 是否初始化成功 */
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
        return SUPPORTED_BD_VERSION;
    }

    public static String dirichletActualPartnerVersion() {
        // Reads the version from the linked Baidu SDK, so it can differ from the pinned constant.
        return AdSettings.getSDKVersion();
    }

    public static boolean dirichletPlatformSupported() {
        return true;
    }

    @Override
    public void initialize(Context context, AdapterInitConfig privacyConfig, AdapterInitCallback callback) {
        // The permission switches are set before the SDK is built and started, so its start
        // already sees the host's choices.
        MobadsPermissionSettings.setPermissionReadDeviceID(privacyConfig.isCanUsePhoneState());
        MobadsPermissionSettings.setPermissionAppList(privacyConfig.isCanGetInstallList());
        // The flag is inverted: when personalized ads are enabled, the limit is off.
        MobadsPermissionSettings.setLimitPersonalAds(!privacyConfig.isPersonalizedAdEnabled());
        // init only starts the process; success or failure arrives later through the listener
        // below.
        new BDAdConfig.Builder()
                .setAppName(privacyConfig.getMediaName())
                .setAppsid(privacyConfig.getMediaId())
                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void success() {
                        // The gate is set before the host hears of success, so a load started from
                        // onSuccess passes the initSuccess check.
                        initSuccess.set(true);
                        callback.onSuccess();
                    }

                    @Override
                    public void fail() {
                        // A failed start clears the gate, even if an earlier start had set it.
                        initSuccess.set(false);
                        callback.onFailure(9999, "百度 SDK 初始化失败");
                    }
                })
                .build(context)
                .init();
    }

    @Override
    public void updateGlobalSettings(AdapterInitConfig privacyConfig, String consent, String consentString) {
        // Only the personalized-ads limit is reapplied here. The device-ID and app-list switches
        // keep the values set in initialize.
        MobadsPermissionSettings.setLimitPersonalAds(!privacyConfig.isPersonalizedAdEnabled());
    }
}
