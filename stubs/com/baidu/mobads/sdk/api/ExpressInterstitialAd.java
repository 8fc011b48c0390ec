// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): a hosted interstitial. It loads one
// ad for its placement and shows it over the Activity's content (a tap is a click, the corner
// button closes it), reporting each step to its listener on the main thread.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.View;

public class ExpressInterstitialAd extends StandInAd {
    private final Activity activity;
    private ExpressInterstitialListener listener;
    private View view;

    public ExpressInterstitialAd(Activity activity, String placementId) {
        super(placementId);
        this.activity = activity;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onNoAd(NO_AD, NO_AD_TEXT);
                return;
            }
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show() {
        view = overlay(activity.findViewById(android.R.id.content),
                "Baidu interstitial " + placementId, "关闭", listener::onAdClick, () -> {
                    destroy();
                    listener.onAdClose();
                });
        main.post(listener::onADExposed);
    }

    public void destroy() {
        remove(view);
        view = null;
    }
}
