/*
 * Loads a native feed ad through the context's TapAdNative with only the space id set, and wraps
 * the result as a native feed session.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedLoader;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;

/**
 * Loads through the context's TapAdNative; the ADN answers with one ad.
 */
public final class TapNativeAdLoader implements AdapterNativeFeedLoader {

    @Override
    public void load(Context context, AdapterLoadRequest request, AdapterLoadCallback<AdapterNativeFeedSession> callback) {
        // This is the same loadFeedAd call the express loader makes, but with no accepted size.
        // The lambda captures context, so TapAppSessionAdapter receives it along with the ad.
        TapTapADNManagerHolder.getOrCreateAdNative(context).loadFeedAd(
                new AdRequest.Builder()
                        .withSpaceId(request.getPlacementId())
                        .build(),
                new TapAdLoadListener<>(callback, ad -> new TapAppSessionAdapter(ad, context)));
    }
}
