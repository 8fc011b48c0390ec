/*
 * Loads one interstitial ad through the context's TapAdNative and gives it to the mediation
 * callback as a TapInterstitialSessionAdapter.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoader;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;

/**
 * Loads through the context's TapAdNative; the ADN answers with one ad.
 */
public final class TapInterstitialAdLoader implements AdapterInterstitialLoader {

    @Override
    public void load(Context context, AdapterInterstitialLoadRequest request, AdapterLoadCallback<AdapterInterstitialSession> callback) {
        // An interstitial request nests the shared fields, so the placement id comes from
        // getCommon() and not from the request itself. The space id is the only field set on the
        // ADN request.
        TapTapADNManagerHolder.getOrCreateAdNative(context).loadInterstitialAd(
                new AdRequest.Builder()
                        .withSpaceId(request.getCommon().getPlacementId())
                        .build(),
                new TapAdLoadListener<>(callback, TapInterstitialSessionAdapter::new));
    }
}
