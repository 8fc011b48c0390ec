// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): a hosted splash. It loads one ad for
// its placement, shows it in the given container for five seconds (a tap is a click, the corner
// button skips it) and reports each step to its listener on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends StandInAd {
    static final long SHOW_MILLIS = 5000L;

    private final SplashInteractionListener listener;
    private View view;

    public SplashAd(Context context, String placementId, RequestParameters parameters,
            SplashInteractionListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onAdFailed(NO_AD + " " + NO_AD_TEXT);
            } else {
                listener.onADLoaded();
            }
        });
    }

    public void show(ViewGroup container) {
        view = overlay(container, "Baidu splash " + placementId, "跳过", listener::onAdClick,
                () -> dismiss(true));
        main.post(() -> {
            listener.onAdPresent();
            listener.onAdExposed();
        });
        main.postDelayed(() -> dismiss(false), this, SHOW_MILLIS);
    }

    private void dismiss(boolean skipped) {
        if (view == null) {
            return;
        }
        destroy();
        if (skipped) {
            listener.onAdSkip();
        }
        listener.onAdDismissed();
    }

    public void destroy() {
        main.removeCallbacksAndMessages(this);
        remove(view);
        view = null;
    }
}
