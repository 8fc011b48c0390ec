// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): an interstitial ad, shown over an Activity.
package com.tapsdk.tapad;

import android.app.Activity;

public class TapInterstitialAd extends TapAd {
    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    public InteractionListener listener;

    TapInterstitialAd(AdRequest request) {
        super(request);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        listener.onAdShow();
    }
}
