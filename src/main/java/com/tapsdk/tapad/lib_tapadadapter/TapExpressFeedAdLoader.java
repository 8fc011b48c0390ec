package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedLoader;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;

/**
 * Loads through the context's TapAdNative; the ADN answers with one ad.
 */
public final class TapExpressFeedAdLoader implements AdapterExpressFeedLoader {

    @Override
    public void load(Context context, AdapterExpressFeedLoadRequest request,
            AdapterLoadCallback<AdapterExpressFeedSession> callback) {
        AdapterLoadRequest common = request.getCommon();
        int width = common.getAcceptedWidthPx();
        int height = common.getAcceptedHeightPx();
        TapTapADNManagerHolder.getOrCreateAdNative(context).loadFeedAd(
                new AdRequest.Builder()
                        .withSpaceId(common.getPlacementId())
                        .withExpressViewAcceptedSize(width, height)
                        .build(),
                new TapAdLoadListener<>(callback, ad -> new TapExpressFeedSessionAdapter(ad, width, height)));
    }
}
