// Stand-in for the GDT ad SDK (com.qq.e): a hosted splash. fetchAdOnly answers with the ad, valid
// for 30 minutes; showAd puts a view into the container and reports it presented and exposed.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.StandInAd;

public class SplashAD extends StandInAd {
    private final SplashADListener listener;

    public SplashAD(Context context, String placementId, SplashADListener listener, int fetchTimeoutMs) {
        super(placementId);
        this.listener = listener;
    }

    /** Caches creatives for later fetches; the stand-in has none to cache. */
    public void preLoad() {
    }

    public void fetchAdOnly() {
        post(() -> listener.onADLoaded(System.currentTimeMillis() + 30 * 60_000L));
    }

    public void showAd(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText(placementId);
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view);
        post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
    }
}
