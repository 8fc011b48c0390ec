/*
 * Presents a Baidu native response as both a reward and an interstitial full-screen session,
 * reusing the shared native session base class for the root view, the media view, native binding
 * and later view updates. bind() first places the media view in the binding's slot. It then
 * registers the host root and the binding's click, creative and direct-download views, together
 * with a TapBDNativeAttribution built from the response and the binding.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.tapsdk.tapad.group.adapter.AdapterNativeFullscreenBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeRewardSession;

import java.util.Collections;
import java.util.List;

final class TapBDNativeFullscreenSession extends TapBDNativeSession
        implements AdapterNativeRewardSession, AdapterNativeInterstitialSession {

    TapBDNativeFullscreenSession(@Nullable NativeResponse ad, @Nullable Context context) {
        super(ad, context);
    }

    @Override
    public FrameLayout createActivityRoot(@Nullable Activity activity) {
        // Reward and interstitial placements get the same root, built by the base class.
        return createInteractionRoot(activity);
    }

    @Override
    public void bind(@Nullable Activity activity,
                     @Nullable AdapterNativeFullscreenBinding binding) {
        // The media view, when there is one, fills the slot. Native binding
        // still runs when there is no media view.
        View media = obtainMediaView(activity);
        if (media != null) {
            // The media view is stretched to fill the slot in both directions.
            binding.getMediaSlot().addView(media, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        bindNative(binding.getHostRoot(), new TapBDNativeAttribution(requireAd(), binding),
                binding.getClickViews(), binding.getCreativeViews(),
                binding.getDirectDownloadViews());
    }

    @Override
    public boolean updateFullscreenCreativeViews(List<View> creativeViews) {
        // Only the creative views change; click and direct-download lists are passed empty, and
        // the base helper's result is returned unchanged.
        return updateInteractionViews(
                Collections.<View>emptyList(),
                creativeViews,
                Collections.<View>emptyList());
    }

    @Override
    public boolean updateFullscreenInteractionViews(List<View> clickViews,
                                                   List<View> creativeViews,
                                                   List<View> directDownloadViews) {
        return updateInteractionViews(clickViews, creativeViews, directDownloadViews);
    }

}
