/*
 * Wraps a TapInterstitialAd as a hosted interstitial session and ties an interaction listener to
 * this adapter at construction. The sink defaults to AdapterAdEventSink.NONE, and setEventSink
 * replaces null with NONE. Bidding results go through NotificationPayloads, and destroy disposes
 * the ad at most once.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;

import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterHostedInterstitialSession;
import com.tapsdk.tapad.lib_tapadadapter.utils.NotificationPayloads;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TapInterstitialSessionAdapter implements AdapterHostedInterstitialSession {
    public final TapInterstitialAd interstitialAd;
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;

    public TapInterstitialSessionAdapter(TapInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        interstitialAd.setInteractionListener(new InterstitialInteractionListener(this));
    }

    @Override
    public void show(Activity activity) {
        interstitialAd.show(activity);
    }

    @Override
    public void setEventSink(AdapterAdEventSink eventSink) {
        // Because null becomes NONE, code reading eventSink after a set never needs a null check.
        this.eventSink = eventSink == null ? AdapterAdEventSink.NONE : eventSink;
    }

    @Override
    public boolean isValid() {
        // A destroyed session reports invalid without consulting the ad.
        return !destroyed.get() && interstitialAd.isValid();
    }

    @Override
    public long getPrice() {
        return interstitialAd.getPrice();
    }

    @Override
    public void sendWin(long maxBid, long selfBid, String rawSurfacedBidder) {
        // The own bid goes first and the highest bid second, the reverse of the parameter order.
        interstitialAd.sendWinNotification(NotificationPayloads.buildWinPayload(selfBid, maxBid));
    }

    @Override
    public void sendLoss(long maxBid, String reason, String winnerBidder) {
        interstitialAd.sendLossNotification(NotificationPayloads.buildLossPayload(maxBid, reason));
    }

    @Override
    public Map<String, Object> getMetadata() {
        return interstitialAd.getMediaExtraInfo();
    }

    @Override
    public void destroy() {
        // Only the first call, even under concurrency, disposes the ad; repeated calls return
        // without effect.
        if (destroyed.compareAndSet(false, true)) {
            interstitialAd.dispose();
        }
    }
}
