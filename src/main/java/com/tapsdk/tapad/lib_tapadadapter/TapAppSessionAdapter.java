/*
 * Adapts one TapTap ADN feed ad to the native feed contract. The getters pass through the ad's own
 * text, image, size and compliance fields. bind sets the ad's download listener and registers the
 * host's views with the ad. Bid notices and destroy go straight to the ad. The sink is read on
 * each callback, so setEventSink may run before or after bind. destroy disposes the ad at most
 * once, and isValid is false from then on.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAppComplianceInfo;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeImage;
import com.tapsdk.tapad.lib_tapadadapter.utils.NotificationPayloads;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The native (self-rendered) session of a TapTap ADN feed ad. Once bound, its downloads reach the
 * sink through DownloadListenerAdapter; eventSink starts at NONE and never becomes null.
 */
public final class TapAppSessionAdapter implements AdapterNativeFeedSession {
    public final TapFeedAd tapAppAd;
    /**
     * Used here only by getApkSize to format the size for display.
     */
    public final Context context;
    /**
     * Set by destroy; it makes dispose run once and turns isValid false afterwards.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Volatile, so the ad's callbacks see the latest sink set by the host.
     */
    public volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;

    public TapAppSessionAdapter(TapFeedAd tapAppAd, Context context) {
        this.tapAppAd = tapAppAd;
        this.context = context;
    }

    @Override
    public void setEventSink(AdapterAdEventSink eventSink) {
        // A null sink becomes NONE, so callbacks never need a null check.
        this.eventSink = eventSink == null ? AdapterAdEventSink.NONE : eventSink;
    }

    @Override
    public String getIconUrl() {
        return tapAppAd.getIconUrl();
    }

    @Override
    public String getTitle() {
        return tapAppAd.getTitle();
    }

    @Override
    public String getDescription() {
        return tapAppAd.getDescription();
    }

    @Override
    public float getScore() {
        // The ADN reports no rating.
        return 0f;
    }

    @Override
    public List<AdapterNativeImage> getImages() {
        // Always returns exactly one image, whatever URL and size the ad reports.
        return Collections.singletonList(AdapterNativeImage.fromProviderUrl(
                tapAppAd.getImageUrl(), tapAppAd.getImageWidth(), tapAppAd.getImageHeight()));
    }

    @Override
    public String getApkSize() {
        // Formats the byte count as a short, locale-aware size. Example: 1,500,000 bytes shows as
        // a value near 1.5 MB, with the unit base and rounding set by the platform.
        return Formatter.formatShortFileSize(context, tapAppAd.getApkSizeBytes());
    }

    @Override
    public long getApkSizeBytes() {
        return tapAppAd.getApkSizeBytes();
    }

    @Override
    public int getInteractionType() {
        return tapAppAd.getInteractionType();
    }

    @Override
    public int getImageMode() {
        return tapAppAd.getImageMode();
    }

    @Override
    public AdapterAppComplianceInfo getComplianceInfo() {
        TapFeedAd.AppInfo app = tapAppAd.getAppInfo();
        // Six fields come from the ad's AppInfo; the last is passed as an empty string.
        return new AdapterAppComplianceInfo(app.appName, app.appVersion, app.developerName, app.privacyUrl,
                app.functionDescUrl, app.permissionUrl, "");
    }

    @Override
    public View getMediaView() {
        return tapAppAd.getMediaView();
    }

    /**
     * Interaction is registered on the binding's container; exposure is reported against it. A
     * bound ad can start its app's download, so the download listener is set here.
     */
    @Override
    public void bind(Activity activity, AdapterNativeFeedBinding binding) {
        FrameLayout container = binding.getContainer();
        // The listener is set before the views are registered, so no interaction can happen before
        // downloads are reported to the sink.
        tapAppAd.setDownloadListener(new DownloadListenerAdapter(this));
        tapAppAd.registerViewForInteraction(container, binding.getClickViews(), binding.getCreativeViews(),
                new TapFeedAd.InteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Exposure is reported against the binding's container, the same view
                        // passed to registerViewForInteraction.
                        eventSink.onShow(container);
                    }

                    @Override
                    public void onAdClick() {
                        // The click callback carries no view, so null is passed.
                        eventSink.onClick(null);
                    }
                });
    }

    @Override
    public boolean isValid() {
        // Returns false after destroy without asking the ad.
        return !destroyed.get() && tapAppAd.isValid();
    }

    @Override
    public long getPrice() {
        return tapAppAd.getPrice();
    }

    @Override
    public void sendWin(long maxBid, long selfBid, String rawSurfacedBidder) {
        // The payload builder takes selfBid first, then maxBid; the bidder name is not included.
        tapAppAd.sendWinNotification(NotificationPayloads.buildWinPayload(selfBid, maxBid));
    }

    @Override
    public void sendLoss(long maxBid, String reason, String winnerBidder) {
        // Only maxBid and the reason go into the loss payload.
        tapAppAd.sendLossNotification(NotificationPayloads.buildLossPayload(maxBid, reason));
    }

    @Override
    public Map<String, Object> getMetadata() {
        // Returned as the ad gives it, with no copy or null handling here.
        return tapAppAd.getMediaExtraInfo();
    }

    @Override
    public void destroy() {
        // compareAndSet lets only the first call dispose the ad.
        if (destroyed.compareAndSet(false, true)) {
            tapAppAd.dispose();
        }
    }
}
