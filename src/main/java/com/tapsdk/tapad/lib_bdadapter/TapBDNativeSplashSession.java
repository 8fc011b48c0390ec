/*
 * Splash-screen variant of the native session. It creates the interaction root, hands it to the
 * splash binding, and binds the ad with that binding's click, creative and download views. The
 * doubleWindow flag, true by default, decides whether creative views also count as download views,
 * both at bind time and on later updates.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.tapsdk.tapad.group.adapter.AdapterNativeSplashBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeSplashSession;

import java.util.ArrayList;
import java.util.List;

final class TapBDNativeSplashSession extends TapBDNativeSession implements AdapterNativeSplashSession {
    private final boolean doubleWindow;

    TapBDNativeSplashSession(NativeResponse ad, Context context) {
        this(ad, context, true);
    }

    TapBDNativeSplashSession(NativeResponse ad, Context context, boolean doubleWindow) {
        super(ad, context);
        this.doubleWindow = doubleWindow;
    }

    @Override
    public long getExpirationTimestamp() {
        // Always 0.
        return 0L;
    }

    @Override
    public View getMediaView(Context context) {
        return obtainMediaView(context);
    }

    @Override
    public void bind(Activity activity, AdapterNativeSplashBinding binding) {
        // The root is created and handed to the binding before bindNative registers views against
        // it.
        FrameLayout providerRoot = createInteractionRoot(activity);
        binding.installProviderContainer(providerRoot);

        // requireAd throws if the session is already released, before bindNative runs its own
        // check.
        bindNative(providerRoot, new TapBDNativeAttribution(requireAd(), binding),
                binding.getClickViews(),
                binding.getCreativeViews(),
                downloadViews(binding.getCreativeViews(), binding.getDirectDownloadViews()));
    }

    @Override
    public boolean updateSplashInteractionViews(
            List<View> clicks,
            List<View> creatives,
            List<View> directDownloads
    ) {
        // Uses the same download-view mapping as bind, so updates register views the same way as
        // the first binding.
        return updateInteractionViews(
                clicks,
                creatives,
                downloadViews(creatives, directDownloads)
        );
    }

    // With the double-window flow only direct-download views go to the download list;
    // otherwise creative views are treated as download views too.
    private List<View> downloadViews(List<View> creatives, List<View> directDownloads) {
        // Example: without doubleWindow, creatives [A] and direct downloads [B] give [A, B]; null
        // lists are skipped, and repeats are removed later by distinct. With doubleWindow the list
        // is returned as is, even if null.
        if (doubleWindow) {
            return directDownloads;
        }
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
