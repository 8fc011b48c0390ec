/*
 * Adapts one GDT self-rendered ad to both the reward and the interstitial fullscreen contracts.
 * The host first gets its activity root from createActivityRoot, a touch-tracking
 * NativeAdContainer. It later passes a binding whose host root is that same container, and bind
 * then puts the video into the media slot and registers the views once through bindNative. The two
 * update methods re-register views afterwards; they return false if bind has not run or the
 * session is destroyed.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeAdContainer;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tapsdk.tapad.group.adapter.AdapterNativeFullscreenBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeRewardSession;

import java.util.Collections;
import java.util.List;

/**
 * One class serves both reward and interstitial self-rendered slots; TapGDTNativeSession does the
 * binding.
 */
final class TapGDTNativeFullscreenSession extends TapGDTNativeSession
        implements AdapterNativeRewardSession, AdapterNativeInterstitialSession {

    TapGDTNativeFullscreenSession(NativeUnifiedADData ad) {
        // No context is kept; the media view is created from the activity passed to bind instead.
        super(ad, null);
    }

    @Override
    public FrameLayout createActivityRoot(Activity activity) {
        return createInteractionRoot(activity);
    }

    /** The binding's host root is the root createActivityRoot made. */
    @Override
    public void bind(Activity activity, AdapterNativeFullscreenBinding binding) {
        View media = obtainMediaView(activity);
        if (media != null) {
            binding.getMediaSlot().addView(media, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Throws ClassCastException if the host root is not a NativeAdContainer such as the one
        // createActivityRoot returned.
        bindNative((NativeAdContainer) binding.getHostRoot(), binding.getClickViews(),
                binding.getCreativeViews(), binding.getDirectDownloadViews());
    }

    @Override
    public boolean updateFullscreenCreativeViews(List<View> creativeViews) {
        // Only creative views are passed. updateInteractionViews replaces the whole registered
        // set, so earlier click and direct-download views lose their listeners unless they also
        // appear in creativeViews.
        return updateInteractionViews(Collections.<View>emptyList(), creativeViews, Collections.<View>emptyList());
    }

    @Override
    public boolean updateFullscreenInteractionViews(List<View> clickViews,
                                                   List<View> creativeViews,
                                                   List<View> directDownloadViews) {
        return updateInteractionViews(clickViews, creativeViews, directDownloadViews);
    }
}
