/*
 * Forwards the interstitial's show, click and close callbacks to the owning session's sink, with
 * no view attached to show or click.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapInterstitialAd;

/**
 * Forwards the interstitial's events to the session's sink (never null there).
 */
final class InterstitialInteractionListener implements TapInterstitialAd.InteractionListener {
    private final TapInterstitialSessionAdapter owner;

    InterstitialInteractionListener(TapInterstitialSessionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShow() {
        // The sink is read from the owner on every event, so a later setEventSink takes effect.
        owner.eventSink.onShow(null);
    }

    @Override
    public void onAdClick() {
        owner.eventSink.onClick(null);
    }

    @Override
    public void onAdClose() {
        owner.eventSink.onClose();
    }
}
