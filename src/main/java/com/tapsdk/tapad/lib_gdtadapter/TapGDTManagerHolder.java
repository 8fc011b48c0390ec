/*
 * Initializes the GDT SDK from the adapter's privacy configuration. It records whether start
 * succeeded in a static flag that the loaders check before they load. initialize stops when a
 * previously stored app id differs from the configured media id. Otherwise it applies the privacy,
 * personalization, channel and sensor settings through GlobalSetting, and only then calls
 * initWithoutStart and start. The static dirichlet* methods report fixed version and capability
 * values plus the integrated SDK version, and updateGlobalSettings re-applies the personalization
 * state later.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitializer;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapGDTManagerHolder implements AdapterInitializer {
    private static final String SUPPORTED_GDT_VERSION = "4.712.1582";

    /** SDK 初始化标志, 所有广告加载前都需要判断 GDT SDK 是否初始化成功 */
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
        return SUPPORTED_GDT_VERSION;
    }

    /**
     * Read from the SDK at runtime, so it can differ from the pinned constant.
     */
    public static String dirichletActualPartnerVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    public static boolean dirichletPlatformSupported() {
        return true;
    }

    @Override
    public void initialize(Context context, AdapterInitConfig privacyConfig, AdapterInitCallback callback) {
        String oldAppId = Utils.getOldAppId();
        // An empty stored id passes. A non-empty stored id that differs from getMediaId() fails
        // with -1 before any GlobalSetting call or SDK start.
        if (!TextUtils.isEmpty(oldAppId) && !privacyConfig.getMediaId().equals(oldAppId)) {
            Log.e("DirichletAD", "有历史非Dirichlet聚合优量汇appId，请迁移");
            callback.onFailure(-1, "有历史非Dirichlet聚合优量汇appId，请迁移, 历史old app_id:" + oldAppId);
            return;
        }
        // This only ever switches multi-process mode on; a false value leaves the flag as it is.
        if (privacyConfig.isSupportMultiProcess()) {
            MultiProcessFlag.setMultiProcess(true);
        }
        GlobalSetting.setAgreeReadDeviceId(privacyConfig.isCanUsePhoneState());
        GlobalSetting.setAgreeReadAndroidId(privacyConfig.isCanUseAndroidId());
        GlobalSetting.setEnableCollectAppInstallStatus(privacyConfig.isCanGetInstallList());
        GlobalSetting.setAgreeReadPrivacyInfo(getPrivacyInfo(privacyConfig));
        // The mapping is inverted: personalized ads enabled gives state 0, and disabled gives 1.
        // updateGlobalSettings uses the same mapping.
        GlobalSetting.setPersonalizedState(privacyConfig.isPersonalizedAdEnabled() ? 0 : 1);

        Map<String, Boolean> convertOptimize = new HashMap<>();
        convertOptimize.put("soate", privacyConfig.isSoate());
        convertOptimize.put("hieib", false);
        GlobalSetting.setConvOptimizeInfo(convertOptimize);
        GlobalSetting.setChannel((int) privacyConfig.getChannel());
        Map<String, String> extraData = new HashMap<>();
        extraData.put("sensor_ts", "1");
        extraData.put("shakable", "1");
        // Both keys default to "1" and both drop to "0" if either the sensor is disallowed or
        // shake is disabled. For example, sensor allowed but shake off gives "0" for both keys.
        if (!privacyConfig.isCanUseSensor() || !privacyConfig.isEnableShake()) {
            extraData.put("sensor_ts", "0");
            extraData.put("shakable", "0");
        }
        GlobalSetting.setExtraUserData(extraData);

        // All the settings above are applied before init and start. Only start's callbacks set
        // initSuccess.
        GDTAdSdk.initWithoutStart(context, privacyConfig.getMediaId());
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                initSuccess.set(true);
                callback.onSuccess();
            }

            @Override
            public void onStartFailed(Exception e) {
                // Resetting the flag keeps loaders failing at once after a failed start. A null
                // exception gets a fixed message instead of a stack trace.
                initSuccess.set(false);
                Log.e("DirichletAD", "GDT SDK start failed", e);
                callback.onFailure(
                        9999,
                        e == null ? "GDT SDK start failed without exception" : Log.getStackTraceString(e)
                );
            }
        });
    }

    @Override
    public void updateGlobalSettings(AdapterInitConfig privacyConfig, String consent, String consentString) {
        GlobalSetting.setPersonalizedState(privacyConfig.isPersonalizedAdEnabled() ? 0 : 1);
    }

    private static Map<String, Boolean> getPrivacyInfo(AdapterInitConfig privacyConfig) {
        Map<String, Boolean> privacyInfoMap = new HashMap<>();
        // cell_id is always false, and the one wifi-state flag feeds both mipaddr and wipaddr.
        privacyInfoMap.put("cell_id", false);
        privacyInfoMap.put("device_id", privacyConfig.isCanUsePhoneState());
        privacyInfoMap.put("android_id", privacyConfig.isCanUseAndroidId());
        privacyInfoMap.put("mipaddr", privacyConfig.isCanUseWifiState());
        privacyInfoMap.put("wipaddr", privacyConfig.isCanUseWifiState());

        return privacyInfoMap;
    }
}
