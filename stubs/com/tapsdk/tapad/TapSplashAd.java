// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): a splash ad, shown in the host's container.
package com.tapsdk.tapad;

import android.view.View;
import android.view.ViewGroup;

public class TapSplashAd extends TapAd {
    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdTimeOver();
    }

    public InteractionListener listener;

    TapSplashAd(AdRequest request) {
        super(request);
    }

    public void setSplashInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Fills the container with the splash; exposure is reported once it is on screen. */
    public void show(ViewGroup container) {
        View view = new View(container.getContext());
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        onAttached(view, listener::onAdShow);
    }
}
