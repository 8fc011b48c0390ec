/*
 * Holds one loaded Baidu rewarded video for the SDK. The loader reads the current sink through
 * eventSink() to forward provider events, and the host replaces that sink through setEventSink.
 * The price comes from the ad's eCPM level. Once destroyed, the session reports itself invalid and
 * stops sending bidding notices.
 */
package com.tapsdk.tapad.lib_bdadapter;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterRewardSession;
import com.tapsdk.tapad.lib_bdadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;

/**
 * A loaded Baidu rewarded video, shown by the SDK on the Activity it was loaded with.
 * TapBDRewardedAdLoader sends the provider's events to eventSink().
 */
public final class TapBDRewardSession implements AdapterRewardSession {
    private final RewardVideoAd ad;
    /**
     * The field is volatile so a sink set on one thread is seen by the loader's listener reading
     * eventSink() on another.
     */
    private volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;
    private boolean destroyed;

    TapBDRewardSession(RewardVideoAd ad) {
        this.ad = ad;
    }

    public void show() {
        ad.show();
    }

    /**
     * Never returns null, because the setter swaps a null sink for NONE.
     */
    AdapterAdEventSink eventSink() {
        return eventSink;
    }

    @Override
    public void setEventSink(AdapterAdEventSink sink) {
        eventSink = sink != null ? sink : AdapterAdEventSink.NONE;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return Collections.emptyMap();
    }

    @Override
    public long getPrice() {
        // A non-numeric eCPM level such as "" gives a price of 0 through Utils.getPrice.
        return Utils.getPrice(ad.getECPMLevel());
    }

    @Override
    public boolean isValid() {
        return !destroyed;
    }

    @Override
    public void destroy() {
        // The flag is set first, so sendWin and sendLoss stop calling the ad once destroy has
        // begun.
        destroyed = true;
        ad.destroy();
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder) {
        // A success notice for secondPrice 300 and winPrice 500 is
        // {"ecpm":500,"second_price":300}.
        if (!destroyed) {
            ad.biddingSuccess(Utils.getSecondInfo(secondPrice, winPrice), null);
        }
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder) {
        if (!destroyed) {
            ad.biddingFail(Utils.getWinInfo(winPrice, lossReason, winBidder), null);
        }
    }
}
