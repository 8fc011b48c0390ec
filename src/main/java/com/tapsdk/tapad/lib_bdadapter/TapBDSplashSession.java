/*
 * Wraps one loaded Baidu splash as a hosted splash session. show stores the host's container and
 * shows the ad in it. Later provider events arrive through the package-private on* methods and go
 * to the current sink, and show and render-failure events carry that container. Once destroyed,
 * the session reports itself invalid and stops sending win and loss notices.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterHostedSplashSession;
import com.tapsdk.tapad.lib_bdadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;

/**
 * A loaded Baidu splash that the SDK shows in the host's container. TapBDSplashAdLoader hands the
 * provider's events to it.
 */
final class TapBDSplashSession implements AdapterHostedSplashSession {
    private final SplashAd ad;
    private AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;
    /**
     * Stays null until show runs, so a show or render-failure event that arrives earlier passes
     * null to the sink.
     */
    private ViewGroup container;
    private boolean destroyed;

    TapBDSplashSession(SplashAd ad) {
        this.ad = ad;
    }

    @Override
    public void show(ViewGroup container) {
        // The container is stored before showing, so events the provider fires during show already
        // see it.
        this.container = container;
        ad.show(container);
    }

    @Override
    public long getExpirationTimestamp() {
        // Returns 0 for every splash; this session sets no expiry of its own.
        return 0L;
    }

    @Override
    public void setEventSink(AdapterAdEventSink sink) {
        // A null sink is replaced by NONE, so the on* methods never need a null check.
        eventSink = sink != null ? sink : AdapterAdEventSink.NONE;
    }

    void onShow() {
        eventSink.onShow(container);
    }

    void onClick() {
        // Click and skip events carry no view, unlike show and render failure.
        eventSink.onClick(null);
    }

    void onSkip() {
        eventSink.onSkip();
    }

    void onClose() {
        eventSink.onClose();
    }

    void onRenderFailure(int code, String message) {
        eventSink.onRenderFailure(container, code, message);
    }

    @Override
    public Map<String, Object> getMetadata() {
        return Collections.emptyMap();
    }

    @Override
    public long getPrice() {
        // Utils.getPrice gives 0 when the eCPM level is not a whole number.
        return Utils.getPrice(ad.getECPMLevel());
    }

    @Override
    public boolean isValid() {
        return !destroyed;
    }

    @Override
    public void destroy() {
        // The flag is set before the ad is released, so isValid and the bidding methods see the
        // session as destroyed.
        destroyed = true;
        ad.destroy();
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder) {
        if (!destroyed) {
            ad.biddingSuccess(Utils.getSecondInfo(secondPrice, winPrice), null);
        }
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder) {
        if (!destroyed) {
            // The loss notice lists win_price, loss_reason and win_bidder as JSON text.
            ad.biddingFail(Utils.getWinInfo(winPrice, lossReason, winBidder), null);
        }
    }
}
