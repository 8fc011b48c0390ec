/*
 * Loads a splash ad through the context's TapAdNative and hands the single result to the callback
 * as a TapSplashSessionAdapter.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoader;
import com.tapsdk.tapad.group.adapter.AdapterSplashSession;

/**
 * Loads through the context's TapAdNative; the ADN answers with one ad.
 */
public final class TapSplashAdLoader implements AdapterSplashLoader {

    @Override
    public void load(Context context, AdapterSplashLoadRequest request, AdapterLoadCallback<AdapterSplashSession> callback) {
        // As with interstitials, the placement id sits under getCommon(). The constructor
        // reference turns the returned ad into the session given to callback.
        TapTapADNManagerHolder.getOrCreateAdNative(context).loadSplashAd(
                new AdRequest.Builder()
                        .withSpaceId(request.getCommon().getPlacementId())
                        .build(),
                new TapAdLoadListener<>(callback, TapSplashSessionAdapter::new));
    }
}
