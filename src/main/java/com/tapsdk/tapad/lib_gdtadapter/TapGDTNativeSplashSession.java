/*
 * Adapts one GDT self-rendered ad to the splash contract. bind installs a touch-tracking container
 * into the host binding, then registers click, creative and download views once through
 * bindNative. updateSplashInteractionViews registers them again later. Both paths compute download
 * views with downloadViews, so the doubleWindow flag read from the load request decides that split
 * for the whole session.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeAdContainer;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tapsdk.tapad.group.adapter.AdapterNativeSplashBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeSplashSession;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-rendered splash; with the request's double-window flow only direct-download views are
 * download views, otherwise the creative views are too.
 */
final class TapGDTNativeSplashSession extends TapGDTNativeSession implements AdapterNativeSplashSession {
    private final boolean doubleWindow;

    TapGDTNativeSplashSession(NativeUnifiedADData ad, AdapterSplashLoadRequest request, Context context) {
        super(ad, context);
        // Read once at construction; later changes to the request do not affect this session.
        this.doubleWindow = request.isDoubleWindow();
    }

    @Override
    public long getExpirationTimestamp() {
        // Returns 0 in every case.
        return 0L;
    }

    @Override
    public View getMediaView(Context context) {
        return obtainMediaView(context);
    }

    @Override
    public void bind(Activity activity, AdapterNativeSplashBinding binding) {
        NativeAdContainer providerRoot = createInteractionRoot(activity);
        binding.installProviderContainer(providerRoot);
        bindNative(providerRoot, binding.getClickViews(), binding.getCreativeViews(),
                downloadViews(binding.getCreativeViews(), binding.getDirectDownloadViews()));
    }

    @Override
    public boolean updateSplashInteractionViews(List<View> clicks, List<View> creatives, List<View> directDownloads) {
        return updateInteractionViews(clicks, creatives, downloadViews(creatives, directDownloads));
    }

    private List<View> downloadViews(List<View> creatives, List<View> directDownloads) {
        if (doubleWindow) {
            // May be null; distinct in the base session skips a null list.
            return directDownloads;
        }
        // Example with doubleWindow off: creatives [B] and directDownloads [D] give [B, D].
        // updateInteractionViews then removes B and D from the click views, so both are bound only
        // as download views.
        List<View> result = new ArrayList<>();
        if (creatives != null) {
            result.addAll(creatives);
        }
        if (directDownloads != null) {
            result.addAll(directDownloads);
        }
        return result;
    }
}
