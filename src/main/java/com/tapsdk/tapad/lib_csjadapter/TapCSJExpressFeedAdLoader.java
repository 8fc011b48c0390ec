/*
 * Loads CSJ express feed ads. It checks the CSJ init gate, builds an express slot from the
 * request, and wraps each non-null ad CSJ returns in its own TapCSJExpressFeedSession. CSJ errors
 * go straight to the callback's failure with CSJ's own code and message.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedLoader;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads CSJ express feed ads, one session per ad; null ads are skipped.
 */
public final class TapCSJExpressFeedAdLoader implements AdapterExpressFeedLoader {

    @Override
    public void load(Context context, AdapterLoadRequest request, AdapterLoadCallback<AdapterExpressFeedSession> callback) {
        // Loads made before CSJ's init callback reports success fail with 9999.
        if (!TapCSJManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "csj sdk not init");
            return;
        }
        // The slot carries the placement, the ad count and the accepted size, with pixels divided
        // by screen density to give dp.
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(
                Utils.buildExpressSlot(context, request),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        callback.onFailure(code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        List<AdapterExpressFeedSession> sessions = new ArrayList<>();
                        // A null list is treated like an empty one instead of being reported as an
                        // error.
                        if (ads != null) {
                            for (TTNativeExpressAd ad : ads) {
                                if (ad != null) {
                                    sessions.add(new TapCSJExpressFeedSession(ad, context));
                                }
                            }
                        }
                        // onSuccess is called even with an empty list. When CSJ returns null or
                        // only null ads, the host gets a success with no sessions, unlike the
                        // banner loader, which fails with 20001.
                        callback.onSuccess(sessions);
                    }
                });
    }
}
