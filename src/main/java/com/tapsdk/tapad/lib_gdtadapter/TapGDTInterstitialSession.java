/*
 * Adapts a loaded UnifiedInterstitialAD to a hosted interstitial session that the caller shows on
 * an Activity. The constructor registers a media listener that forwards video lifecycle events to
 * the current event sink. The package-private show, click, close and render hooks are driven from
 * outside this class. The sink is never null: it starts as AdapterAdEventSink.NONE and
 * setEventSink(null) restores that, so no hook needs a null check. destroy releases the ad once,
 * and isValid is false after that.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterHostedInterstitialSession;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class TapGDTInterstitialSession implements AdapterHostedInterstitialSession {

    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private final UnifiedInterstitialAD ad;
    /**
     * Set by the loader from presentationStyle. It picks which show method is used and must match
     * the load call that was made.
     */
    private final boolean fullScreen;

    private volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;

    TapGDTInterstitialSession(UnifiedInterstitialAD ad, boolean fullScreen) {
        this.ad = ad;
        this.fullScreen = fullScreen;
        ad.setMediaListener(new UnifiedInterstitialMediaListener() {
            // Stored from onVideoReady so that onVideoComplete can report it. It stays 0 if
            // completion arrives without a ready event.
            private long duration;

            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady(long duration) {
                this.duration = duration;
                eventSink.onVideoPrepared();
            }

            @Override
            public void onVideoStart() {
                eventSink.onVideoStart();
            }

            @Override
            public void onVideoPause() {
                eventSink.onVideoPause();
            }

            @Override
            public void onVideoComplete() {
                eventSink.onVideoComplete(duration);
            }

            @Override
            public void onVideoError(AdError adError) {
                eventSink.onVideoFailure(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onVideoPageOpen() {
            }

            @Override
            public void onVideoPageClose() {
            }
        });
    }

    @Override
    public void setEventSink(AdapterAdEventSink sink) {
        eventSink = sink == null ? AdapterAdEventSink.NONE : sink;
    }

    void onShow() {
        // A hosted interstitial has no view to hand over, so these hooks pass null as the view.
        eventSink.onShow(null);
    }

    void onClick() {
        eventSink.onClick(null);
    }

    void onClose() {
        eventSink.onClose();
    }

    void onRenderSuccess() {
        eventSink.onRenderSuccess(null, 0, 0);
    }

    void onRenderFailure() {
        // Always reports the fixed code -1 and an empty message.
        eventSink.onRenderFailure(null, -1, "");
    }

    @Override
    public void show(Activity activity) {
        // fullScreen true pairs with an ad loaded through loadFullScreenAD, so it is shown with
        // showFullScreenAD; otherwise the plain show path is used.
        if (fullScreen) {
            ad.showFullScreenAD(activity);
            return;
        }
        ad.show(activity);
    }

    @Override
    public void destroy() {
        // Only the first call destroys the ad, and later calls do nothing.
        if (destroyed.compareAndSet(false, true)) {
            ad.destroy();
        }
    }

    @Override
    public boolean isValid() {
        return !destroyed.get() && ad.isValid();
    }

    @Override
    public long getPrice() {
        return ad.getECPM();
    }

    @Override
    public Map<String, Object> getMetadata() {
        Map<String, Object> extra = ad.getExtraInfo();
        // A null extra-info map returns an empty map instead of being passed to fromProvider.
        return extra != null ? AdapterAdMetadata.fromProvider(extra) : Collections.emptyMap();
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder) {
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
