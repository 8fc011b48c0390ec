/*
 * Wraps one GDT self-rendered ad as a feed session. getMediaView makes or reuses the session's
 * video view and sizes it. bind puts a touch-tracking NativeAdContainer into the host's binding,
 * then hands the binding's click and creative views to bindNative. A feed has no direct-download
 * views, so bindNative always gets an empty list for them here.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeAdContainer;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;

import java.util.Collections;

/**
 * Self-rendered feed ad: the host's views are bound in a NativeAdContainer installed in its
 * binding; the video view takes the accepted size when one is given.
 */
final class TapGDTNativeFeedSession extends TapGDTNativeSession implements AdapterNativeFeedSession {
    /**
     * Pixel size for the video view. If either dimension is zero or negative, the view's layout
     * params are left untouched.
     */
    private final int acceptedWidthPx;
    private final int acceptedHeightPx;

    TapGDTNativeFeedSession(NativeUnifiedADData ad, int acceptedWidthPx, int acceptedHeightPx, Context context) {
        super(ad, context);
        this.acceptedWidthPx = acceptedWidthPx;
        this.acceptedHeightPx = acceptedHeightPx;
    }

    @Override
    public float getScore() {
        return 0f;
    }

    @Override
    public String getApkSize() {
        return "";
    }

    @Override
    public View getMediaView() {
        // Null for image ads and also when the weakly held context has been collected. Example:
        // 640 by 360 gives LayoutParams(640, 360), while 640 by 0 sets no params.
        View media = obtainMediaView(context());
        if (media != null && acceptedWidthPx > 0 && acceptedHeightPx > 0) {
            media.setLayoutParams(new ViewGroup.LayoutParams(acceptedWidthPx, acceptedHeightPx));
        }
        return media;
    }

    @Override
    public synchronized void bind(Activity activity, AdapterNativeFeedBinding binding) {
        // The container goes into the binding before bindNative registers views on it. A second
        // bind throws, because bindNative allows only one binding per session.
        NativeAdContainer providerRoot = createInteractionRoot(activity);
        binding.installProviderContainer(providerRoot);
        bindNative(providerRoot, binding.getClickViews(), binding.getCreativeViews(), Collections.emptyList());
    }
}
