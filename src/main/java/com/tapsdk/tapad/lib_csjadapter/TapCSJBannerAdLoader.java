/*
 * Loads a CSJ express banner. It checks the CSJ init gate, builds an express slot from the
 * request, and asks CSJ's native loader for banner ads. Only the first ad returned becomes a
 * TapCSJBannerSession; a missing first ad is reported as a no-ad failure.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.adapter.AdapterBannerLoader;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Loads one CSJ express banner, sized to the request's accepted width and height in pixels.
 */
public final class TapCSJBannerAdLoader implements AdapterBannerLoader {
    /**
     * This code is sent when CSJ reports success but gives no usable first ad.
     */
    private static final int ERROR_NO_AD = 20001;

    @Override
    public void load(Context context, AdapterLoadRequest request, AdapterLoadCallback<AdapterBannerSession> callback) {
        // initSuccess turns true only after CSJ's init callback reports success, so loads made
        // before then fail right away with 9999.
        if (!TapCSJManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "csj sdk not init");
            return;
        }
        // The slot converts pixels to dp: an accepted width of 1080 px at density 3.0 becomes 360
        // dp.
        TTAdSdk.getAdManager().createAdNative(context).loadBannerExpressAd(
                Utils.buildExpressSlot(context, request),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        callback.onFailure(code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null list, an empty list and a null first element all end as the same
                        // no-ad failure. Any ads after the first are ignored.
                        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                            callback.onFailure(ERROR_NO_AD, "CSJ banner 素材为空");
                            return;
                        }
                        // The session gets the request's size in pixels, not the dp values that
                        // were passed to CSJ.
                        callback.onSuccess(Collections.<AdapterBannerSession>singletonList(new TapCSJBannerSession(
                                ads.get(0), context, request.getAcceptedWidthPx(), request.getAcceptedHeightPx())));
                    }
                });
    }
}
