// Stand-in for TapTap SDK v4 (com.taptap.sdk.core): init keeps the options it is given.
package com.taptap.sdk.core;

import android.content.Context;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;

/**
 * Stores options only, ignoring context and compliance options that TapTap's init uses.
 */
public class TapTapSdk {
    private static TapTapSdkOptions sSdkOptions;
    private static TapTapEventOptions sEventOptions;

    public static void init(Context context, TapTapSdkOptions sdkOptions, TapTapComplianceOptions complianceOptions,
                            TapTapEventOptions eventOptions) {
        sSdkOptions = sdkOptions;
        sEventOptions = eventOptions;
    }

    public static TapTapSdkOptions getSdkOptions() {
        return sSdkOptions;
    }

    public static TapTapEventOptions getEventOptions() {
        return sEventOptions;
    }
}
