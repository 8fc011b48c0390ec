package com.tapsdk.tapad.lib_csjadapter.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;

import java.util.Map;

public class Utils {

    /**
     * The bid CSJ puts under "price" in the ad's extra info, in fen. A missing or non-numeric price
     * gives 0.
     */
    public static long getCSJPrice(TTNativeExpressAd ad) {
        Map<String, Object> info = ad.getMediaExtraInfo();
        Object price = info == null ? null : info.get("price");
        return price instanceof Number ? ((Number) price).longValue() : 0L;
    }

    /**
     * The express slot of a request. CSJ takes the accepted size in dp, so the pixels are divided by
     * the screen density.
     */
    public static AdSlot buildExpressSlot(Context context, AdapterLoadRequest request) {
        float density = context.getResources().getDisplayMetrics().density;
        return new AdSlot.Builder()
                .setCodeId(request.getPlacementId())
                .setAdCount(request.getAdCount())
                .setExpressViewAcceptedSize(request.getAcceptedWidthPx() / density, request.getAcceptedHeightPx() / density)
                .build();
    }
}
