/*
 * Wraps a loaded hosted GDT SplashAD as an adapter splash session. The loader forwards GDT
 * exposure, click and dismiss events through onShow, onClick and onClose to whichever sink
 * setEventSink installed. Every method that uses the ad reads the field once into a local, so its
 * null check and its call use the same reference. After destroy clears that field, show does
 * nothing, isValid is false, the price is 0, the metadata is empty and win or loss notices are
 * skipped.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterHostedSplashSession;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;

final class TapGDTSplashSession implements AdapterHostedSplashSession
{
    private SplashAD ad;
    private final long expirationTimestamp;
    /**
     * The sink starts as NONE, so events that arrive before setEventSink is called are absorbed;
     * volatile makes a new sink visible to the thread that delivers GDT callbacks.
     */
    private volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;

    TapGDTSplashSession(SplashAD ad, long expirationTimestamp)
    {
        this.ad = ad;
        this.expirationTimestamp = expirationTimestamp;
    }

    @Override
    public void setEventSink(AdapterAdEventSink eventSink)
    {
        // A null sink is replaced by NONE, so onShow, onClick and onClose never dereference null.
        this.eventSink = eventSink == null ? AdapterAdEventSink.NONE : eventSink;
    }

    void onShow()
    {
        eventSink.onShow(null);
    }

    void onClick()
    {
        eventSink.onClick(null);
    }

    void onClose()
    {
        eventSink.onClose();
    }

    @Override
    public void show(ViewGroup container)
    {
        SplashAD current = ad;
        if (current != null) {
            current.showAd(container);
        }
    }

    @Override
    public long getExpirationTimestamp()
    {
        // The expiry value is the one GDT passed to onADLoaded, and it stays available after
        // destroy.
        return this.expirationTimestamp;
    }

    @Override
    public void destroy()
    {
        // Only the reference is dropped; later calls see null and take their no-ad branch.
        this.ad = null;
    }

    @Override
    public boolean isValid()
    {
        SplashAD current = ad;
        return current != null && current.isValid();
    }

    @Override
    public long getPrice()
    {
        SplashAD current = ad;
        // Returns GDT's eCPM, or 0 once the session has been destroyed.
        return current == null ? 0 : current.getECPM();
    }

    @Override
    public Map<String, Object> getMetadata()
    {
        SplashAD current = ad;
        return current == null
                ? Collections.<String, Object>emptyMap()
                : AdapterAdMetadata.fromProvider(current.getExtraInfo());
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder)
    {
        SplashAD current = ad;
        if (current != null) {
            // The win map is built from the second price and the win price and recorded through
            // ProviderNoticeTrace before GDT is notified; followBidder is not used.
            current.sendWinNotification(
                    ProviderNoticeTrace.record(Utils.getWinMap(secondPrice, winPrice)));
        }
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder)
    {
        SplashAD current = ad;
        if (current != null) {
            current.sendLossNotification(
                    ProviderNoticeTrace.record(Utils.getLossMap(winPrice, lossReason, winBidder)));
        }
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder, String providerSource) {
        SplashAD current = ad;
        if (current != null) {
            current.sendLossNotification(
                    ProviderNoticeTrace.record(
                            Utils.getLossMap(winPrice, lossReason, winBidder, providerSource)));
        }
    }
}
