/*
 * Wraps one loaded Baidu express interstitial as a hosted interstitial session. Provider events
 * arrive through the package-private on* methods and go to whichever event sink was set last, with
 * no view attached; before any sink is set they go to NONE. Price and bidding notices are built by
 * the adapter's Utils. Once destroyed, the session reports itself invalid and stops sending win
 * and loss notices to the provider.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterHostedInterstitialSession;
import com.tapsdk.tapad.lib_bdadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;

/**
 * A loaded Baidu express interstitial, shown by the SDK. TapBDInterstitialAdLoader hands the
 * provider's events to it.
 */
final class TapBDInterstitialSession implements AdapterHostedInterstitialSession {
    private final ExpressInterstitialAd provider;
    /**
     * NONE stands in until setEventSink is called, so provider events that arrive early are
     * dropped instead of hitting a null sink.
     */
    private AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;
    private boolean destroyed;

    TapBDInterstitialSession(ExpressInterstitialAd provider) {
        this.provider = provider;
    }

    /**
     * Tolerates null so callers can release a provider that may never have been created.
     */
    static void destroyProvider(ExpressInterstitialAd provider) {
        if (provider != null) {
            provider.destroy();
        }
    }

    /**
     * The provider shows on the Activity it was loaded with.
     */
    @Override
    public void show(Activity activity) {
        // The Activity argument is not used; the provider itself decides where to show.
        provider.show();
    }

    @Override
    public void setEventSink(AdapterAdEventSink sink) {
        // A null sink is replaced by NONE, which keeps the invariant that eventSink is never null.
        eventSink = sink != null ? sink : AdapterAdEventSink.NONE;
    }

    void onShow() {
        eventSink.onShow(null);
    }

    void onClick() {
        eventSink.onClick(null);
    }

    void onClose() {
        eventSink.onClose();
    }

    void onRenderFailure(int code, String message) {
        eventSink.onRenderFailure(null, code, message);
    }

    @Override
    public Map<String, Object> getMetadata() {
        return Collections.emptyMap();
    }

    @Override
    public long getPrice() {
        // Utils.getPrice parses the eCPM level as a whole number: "350" gives 350, while "" or
        // "3.5" gives 0.
        return Utils.getPrice(provider.getECPMLevel());
    }

    @Override
    public boolean isValid() {
        return !destroyed;
    }

    @Override
    public void destroy() {
        // The flag is set before the provider is released, so isValid turns false and later
        // sendWin or sendLoss calls skip the provider.
        destroyed = true;
        destroyProvider(provider);
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder) {
        // For example, secondPrice 300 and winPrice 500 send {"ecpm":500,"second_price":300} as
        // the success notice.
        if (!destroyed) {
            provider.biddingSuccess(Utils.getSecondInfo(secondPrice, winPrice), null);
        }
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder) {
        // The loss notice carries win_price, loss_reason and win_bidder in that order.
        if (!destroyed) {
            provider.biddingFail(Utils.getWinInfo(winPrice, lossReason, winBidder), null);
        }
    }
}
