/*
 * Wraps one loaded GDT RewardVideoAD as a rewarded session. show hands the activity to GDT, and
 * the loader's listener passes the ad's callbacks to the host through eventSink(). destroy calls
 * the provider's destroy at most once, after which isValid reports false. Price, metadata and bid
 * notices go straight to the ad.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterRewardSession;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hosted rewarded video. The loader's listener forwards the ad's events to eventSink(), which is
 * never null (NONE until the host sets one).
 */
public final class TapGDTRewardSession implements AdapterRewardSession {
    /**
     * Flipped once by destroy; compareAndSet stops a second destroy from reaching the provider.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private final RewardVideoAD ad;
    /**
     * Volatile, so a sink set on one thread is seen by the listener reading eventSink() on
     * another.
     */
    private volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;

    TapGDTRewardSession(RewardVideoAD ad) {
        this.ad = ad;
    }

    @Override
    public void setEventSink(AdapterAdEventSink sink) {
        // A null sink becomes NONE, so the listener can call it without a check. A sink set after
        // destroy is also accepted here.
        eventSink = sink == null ? AdapterAdEventSink.NONE : sink;
    }

    AdapterAdEventSink eventSink() {
        return eventSink;
    }

    public void show(Activity activity) {
        ad.showAD(activity);
    }

    @Override
    public void destroy() {
        if (destroyed.compareAndSet(false, true)) {
            ad.destroy();
        }
    }

    @Override
    public boolean isValid() {
        // Returns false after destroy without asking the ad.
        return !destroyed.get() && ad.isValid();
    }

    @Override
    public long getPrice() {
        return ad.getECPM();
    }

    @Override
    public Map<String, Object> getMetadata() {
        return AdapterAdMetadata.fromProvider(ad.getExtraInfo());
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder) {
        // The win map passes through ProviderNoticeTrace.record before GDT receives it.
        ad.sendWinNotification(ProviderNoticeTrace.record(Utils.getWinMap(secondPrice, winPrice)));
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder) {
        ad.sendLossNotification(ProviderNoticeTrace.record(Utils.getLossMap(winPrice, lossReason, winBidder)));
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder, String providerSource) {
        ad.sendLossNotification(ProviderNoticeTrace.record(Utils.getLossMap(winPrice, lossReason, winBidder, providerSource)));
    }
}
