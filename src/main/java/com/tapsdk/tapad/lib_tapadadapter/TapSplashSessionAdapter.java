/*
 * Wraps a TapSplashAd as a hosted splash session whose ad reference is cleared on destroy. Each
 * method reads tapSplashAd into a local once, so a concurrent destroy that nulls the field cannot
 * cause a null dereference between the check and the call. After release, show reports a render
 * failure through the sink and getPrice and getExpirationTimestamp return 0. getMetadata returns
 * an empty map, and bidding notifications are dropped.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.view.ViewGroup;

import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterHostedSplashSession;
import com.tapsdk.tapad.lib_tapadadapter.utils.NotificationPayloads;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TapSplashSessionAdapter implements AdapterHostedSplashSession {
    public TapSplashAd tapSplashAd;
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;

    public TapSplashSessionAdapter(TapSplashAd ad) {
        // Rejecting a null ad here means tapSplashAd is null only after destroy.
        if (ad == null) {
            throw new IllegalArgumentException("missing TapADN Splash ad");
        }
        this.tapSplashAd = ad;
        ad.setSplashInteractionListener(new SplashInteractionListener(this));
    }

    @Override
    public void show(ViewGroup container) {
        TapSplashAd ad = tapSplashAd;
        if (ad == null) {
            // Reports the failure to the sink with the container and code -1, so the host learns
            // the show cannot happen instead of waiting for it.
            eventSink.onRenderFailure(container, -1, "TapADN Splash ad is released");
        } else {
            ad.show(container);
        }
    }

    @Override
    public void setEventSink(AdapterAdEventSink eventSink) {
        this.eventSink = eventSink == null ? AdapterAdEventSink.NONE : eventSink;
    }

    @Override
    public boolean isValid() {
        TapSplashAd ad = tapSplashAd;
        return !destroyed.get() && ad != null && ad.isValid();
    }

    @Override
    public long getPrice() {
        TapSplashAd ad = tapSplashAd;
        return ad == null ? 0L : ad.getPrice();
    }

    @Override
    public void sendWin(long maxBid, long selfBid, String rawSurfacedBidder) {
        TapSplashAd ad = tapSplashAd;
        if (ad != null) {
            ad.sendWinNotification(NotificationPayloads.buildWinPayload(selfBid, maxBid));
        }
    }

    @Override
    public void sendLoss(long maxBid, String reason, String winnerBidder) {
        TapSplashAd ad = tapSplashAd;
        if (ad != null) {
            ad.sendLossNotification(NotificationPayloads.buildLossPayload(maxBid, reason));
        }
    }

    @Override
    public Map<String, Object> getMetadata() {
        TapSplashAd ad = tapSplashAd;
        Map<String, Object> extra = ad == null ? null : ad.getMediaExtraInfo();
        // Never returns null: a released ad and an ad with no extra info both give an immutable
        // empty map.
        return extra == null ? Collections.emptyMap() : extra;
    }

    @Override
    public long getExpirationTimestamp() {
        TapSplashAd ad = tapSplashAd;
        return ad == null ? 0L : ad.getExpirationTimestamp();
    }

    @Override
    public void destroy() {
        // Only the first caller continues; repeated or concurrent destroys return here.
        if (!destroyed.compareAndSet(false, true)) {
            return;
        }
        TapSplashAd ad = tapSplashAd;
        // The field is cleared before disposal, so other methods see the released state as early
        // as possible.
        tapSplashAd = null;
        if (ad == null) {
            return;
        }
        try {
            // Detaches the listener before dispose. Any failure here is swallowed, so dispose
            // still runs.
            ad.setSplashInteractionListener(null);
        } catch (Exception ignored) {
            // Release closes regardless of listener cleanup result.
        }
        ad.dispose();
    }
}
