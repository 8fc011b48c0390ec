/*
 * Wraps a TapBannerAd as a bidding banner session. The constructor attaches an interaction
 * listener built around this adapter, and show and getView hand the banner to the host. The
 * bidding calls turn win and loss results into payloads built by NotificationPayloads. eventSink
 * is volatile, so a sink set on one thread is visible to others.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.lib_tapadadapter.utils.NotificationPayloads;

import java.util.Map;

public final class TapBannerSessionAdapter implements AdapterBannerSession {
    public final TapBannerAd bannerAd;
    public volatile AdapterAdEventSink eventSink;

    public TapBannerSessionAdapter(TapBannerAd bannerAd) {
        this.bannerAd = bannerAd;
        // The listener is created with this adapter and attached once, for the whole life of the
        // banner.
        bannerAd.setBannerInteractionListener(new BannerInteractionListener(this));
    }

    @Override
    public void setEventSink(AdapterAdEventSink eventSink) {
        // The sink is stored as given, including null, because this class has no default sink.
        this.eventSink = eventSink;
    }

    @Override
    public boolean show(Activity activity, int widthPx, int heightPx) {
        // Returns false without touching the ad when there is no activity. Otherwise it returns
        // true once show is called, whatever the ad does afterward.
        if (activity == null) {
            return false;
        }
        bannerAd.show(activity, widthPx, heightPx);
        return true;
    }

    @Override
    public View getView() {
        return bannerAd.getBannerView();
    }

    @Override
    public boolean isValid() {
        return bannerAd.isValid();
    }

    @Override
    public long getPrice() {
        return bannerAd.getPrice();
    }

    @Override
    public void sendWin(long maxBid, long selfBid, String rawSurfacedBidder) {
        // NotificationPayloads takes the own bid first and the highest bid second, the reverse of
        // this method's parameter order.
        bannerAd.sendWinNotification(NotificationPayloads.buildWinPayload(selfBid, maxBid));
    }

    @Override
    public void sendLoss(long maxBid, String reason, String winnerBidder) {
        // The loss payload is built from the highest bid and the reason string.
        bannerAd.sendLossNotification(NotificationPayloads.buildLossPayload(maxBid, reason));
    }

    @Override
    public Map<String, Object> getMetadata() {
        return bannerAd.getMediaExtraInfo();
    }

    @Override
    public void destroy() {
        bannerAd.dispose();
    }
}
