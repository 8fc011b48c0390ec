package com.tapsdk.tapad.group.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The host's views for a self-rendered splash; the host implements it.
 */
public interface AdapterNativeSplashBinding {
    void installProviderContainer(FrameLayout providerContainer);

    List<View> getClickViews();

    List<View> getCreativeViews();

    List<View> getDirectDownloadViews();

    void loadProviderAttributionImage(String url, AdapterNativeFullscreenBinding.AttributionImageCallback callback);

    boolean applyProviderAttributionBitmap(Bitmap bitmap, View.OnClickListener listener);

    void release();
}
