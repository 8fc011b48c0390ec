package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.group.adapter.AdapterBannerLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterBannerLoader;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;

/**
 * Loads through the context's TapAdNative; the ADN answers with one ad.
 */
public final class TapBannerAdLoader implements AdapterBannerLoader {

    @Override
    public void load(Context context, AdapterBannerLoadRequest request, AdapterLoadCallback<AdapterBannerSession> callback) {
        TapTapADNManagerHolder.getOrCreateAdNative(context).loadBannerAd(
                new AdRequest.Builder()
                        .withSpaceId(request.getCommon().getPlacementId())
                        .build(),
                new TapAdLoadListener<>(callback, TapBannerSessionAdapter::new));
    }
}
