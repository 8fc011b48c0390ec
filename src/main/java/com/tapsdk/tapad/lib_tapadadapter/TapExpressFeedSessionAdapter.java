/*
 * Wraps a TapFeedAd as an express feed session whose size is fixed at construction. Both render
 * overloads build the same FeedOption from that size and from the host's auto-play flag; they
 * differ only in whether an Activity is passed to the ad. Bidding calls map win and loss results
 * to NotificationPayloads. The destroyed flag ensures the ad is disposed at most once and reads as
 * invalid afterward.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.VideoOption;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedRenderOptions;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.lib_tapadadapter.utils.NotificationPayloads;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TapExpressFeedSessionAdapter implements AdapterExpressFeedSession {
    public final TapFeedAd feedAd;
    public final int expressWidth;
    public final int expressHeight;
    /**
     * Set once by destroy. isValid checks it before asking the ad, so a destroyed session reads as
     * invalid even if the ad still reports itself valid.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public volatile AdapterAdEventSink eventSink;

    public TapExpressFeedSessionAdapter(TapFeedAd feedAd, int expressWidth, int expressHeight) {
        this.feedAd = feedAd;
        this.expressWidth = expressWidth;
        this.expressHeight = expressHeight;
        // The render listener is tied to this adapter at construction, before any render call.
        feedAd.setExpressRenderListener(new ExpressRenderListener(this));
    }

    @Override
    public void setEventSink(AdapterAdEventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void render(Activity activity, AdapterExpressFeedRenderOptions options) {
        // options is dereferenced at once, so it must not be null.
        boolean autoPlay = options.isAutoPlayAlways();
        feedAd.render(activity, new FeedOption.Builder()
                .expressWidth(expressWidth)
                .expressHeight(expressHeight)
                .videoOption(new VideoOption.Builder()
                        .autoPlayPolicy(autoPlay ? VideoOption.AutoPlayPolicy.ALWAYS : VideoOption.AutoPlayPolicy.WIFI)
                        .build())
                .build());
    }

    @Override
    public void render(AdapterExpressFeedRenderOptions options) {
        boolean autoPlay = options.isAutoPlayAlways();
        // Builds the same options as the Activity overload, but renders without an Activity.
        feedAd.render(new FeedOption.Builder()
                .expressWidth(expressWidth)
                .expressHeight(expressHeight)
                .videoOption(new VideoOption.Builder()
                        .autoPlayPolicy(autoPlay ? VideoOption.AutoPlayPolicy.ALWAYS : VideoOption.AutoPlayPolicy.WIFI)
                        .build())
                .build());
    }

    @Override
    public boolean isValid() {
        return !destroyed.get() && feedAd.isValid();
    }

    @Override
    public long getPrice() {
        return feedAd.getPrice();
    }

    @Override
    public void sendWin(long maxBid, long selfBid, String rawSurfacedBidder) {
        // The own bid goes first and the highest bid second, swapped relative to this method's
        // parameters.
        feedAd.sendWinNotification(NotificationPayloads.buildWinPayload(selfBid, maxBid));
    }

    @Override
    public void sendLoss(long maxBid, String reason, String winnerBidder) {
        feedAd.sendLossNotification(NotificationPayloads.buildLossPayload(maxBid, reason));
    }

    @Override
    public Map<String, Object> getMetadata() {
        return feedAd.getMediaExtraInfo();
    }

    @Override
    public void destroy() {
        // compareAndSet lets exactly one caller, even among concurrent ones, make the
        // false-to-true change and dispose the ad. Later calls do nothing.
        if (destroyed.compareAndSet(false, true)) {
            feedAd.dispose();
        }
    }
}
