package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapSplashAd;

/**
 * Forwards the splash's events to the session's sink (never null there). A skip is reported as a
 * skip, the end of the countdown as the close.
 */
final class SplashInteractionListener implements TapSplashAd.InteractionListener {
    private final TapSplashSessionAdapter owner;

    SplashInteractionListener(TapSplashSessionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShow() {
        owner.eventSink.onShow(null);
    }

    @Override
    public void onAdClick() {
        owner.eventSink.onClick(null);
    }

    @Override
    public void onAdSkip() {
        owner.eventSink.onSkip();
    }

    @Override
    public void onAdTimeOver() {
        owner.eventSink.onClose();
    }
}
