// Stand-in for the GDT ad SDK (com.qq.e): the SDK-wide privacy and personalization settings.
package com.qq.e.comm.managers.setting;

import java.util.Collections;
import java.util.Map;

/**
 * This stub only stores each setting; in the real SDK they govern what device data its ad requests
 * collect and whether ads are personalized.
 */
public class GlobalSetting {
    private static boolean agreeReadDeviceId;
    private static boolean agreeReadAndroidId;
    private static boolean collectAppInstallStatus;
    private static Map<String, Boolean> privacyInfo = Collections.emptyMap();
    private static int personalizedState;
    private static Map<String, Boolean> convOptimizeInfo = Collections.emptyMap();
    private static int channel;
    private static Map<String, String> extraUserData = Collections.emptyMap();

    public static void setAgreeReadDeviceId(boolean agree) {
        agreeReadDeviceId = agree;
    }

    public static void setAgreeReadAndroidId(boolean agree) {
        agreeReadAndroidId = agree;
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        privacyInfo = info;
    }

    public static Map<String, Boolean> getAgreeReadPrivacyInfo() {
        return privacyInfo;
    }

    /** 0: personalized ads on, 1: off. */
    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static int getPersonalizedState() {
        return personalizedState;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
    }

    public static void setChannel(int value) {
        channel = value;
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData = data;
    }

    public static Map<String, String> getExtraUserData() {
        return extraUserData;
    }
}
