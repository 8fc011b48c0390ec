package com.tapsdk.tapad.group.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The host's views for a fullscreen (interstitial or rewarded) ad; the host implements it,
 * including the loading and showing of the provider's attribution badge.
 */
public interface AdapterNativeFullscreenBinding {
    ViewGroup getMediaSlot();

    FrameLayout getHostRoot();

    List<View> getClickViews();

    List<View> getCreativeViews();

    List<View> getDirectDownloadViews();

    void loadProviderAttributionImage(String url, AttributionImageCallback callback);

    boolean applyProviderAttributionBitmap(Bitmap bitmap, View.OnClickListener listener);

    void release();

    interface AttributionImageCallback {
        void onImage(Bitmap bitmap);
    }
}
