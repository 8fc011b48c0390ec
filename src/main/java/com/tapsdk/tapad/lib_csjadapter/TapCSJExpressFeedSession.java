/*
 * Adapts a provider express ad into a feed session. The constructor registers interaction, dislike
 * and download listeners, each forwarding to the sink set through setEventSink. render asks the ad
 * to render, and the outcome comes back through onRenderSuccess or onRenderFail. destroy runs
 * once, and isValid reports only whether destroy has been called. Price, metadata and win/loss
 * notices go straight to the ad.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedRenderOptions;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class TapCSJExpressFeedSession implements AdapterExpressFeedSession {
    private final TTNativeExpressAd ad;
    /**
     * The flag is set by the first destroy call. It guards the provider destroy and drives
     * isValid.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * The field is volatile because provider callbacks may run on other threads. Each callback
     * copies it to a local before the null check.
     */
    private volatile AdapterAdEventSink eventSink;

    TapCSJExpressFeedSession(TTNativeExpressAd ad, Context context) {
        this.ad = ad;
        bindInteractionEvents();
        bindDislike(context);
        bindDownloadEvents();
    }

    @Override
    public void setEventSink(AdapterAdEventSink eventSink) {
        this.eventSink = eventSink;
    }

    private void bindInteractionEvents() {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onClick(view);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onShow(view);
                }
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onRenderFailure(view, code, message);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    private void bindDislike(Context context) {
        // The dislike callback needs an Activity; otherwise none is registered. A RuntimeException
        // from registration is swallowed.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Unlike the banner session, a dislike selection detaches the ad view from its
                    // parent before the close event reaches the sink.
                    View view = ad.getExpressAdView();
                    if (view != null && view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    AdapterAdEventSink sink = eventSink;
                    if (sink != null) {
                        sink.onClose();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (RuntimeException ignored) {
        }
    }

    private void bindDownloadEvents() {
        ad.setDownloadListener(new TTAppDownloadListener() {
            // These flags make start fire once per active run, and completion and install at most
            // once each.
            private final AtomicBoolean started = new AtomicBoolean(false);
            private final AtomicBoolean completed = new AtomicBoolean(false);
            private final AtomicBoolean installed = new AtomicBoolean(false);

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                AdapterAdEventSink sink = eventSink;
                if (sink == null) {
                    return;
                }
                if (started.compareAndSet(false, true)) {
                    sink.onDownloadStart(totalBytes, appName, fileName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                // Clearing started on a pause or failure lets a resumed or retried download report
                // a new start.
                started.set(false);
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onDownloadPause(totalBytes, totalBytes, currentBytes, appName, fileName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                started.set(false);
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onDownloadFailure(totalBytes, totalBytes, currentBytes, appName, fileName, -1, "");
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdapterAdEventSink sink = eventSink;
                if (sink != null && completed.compareAndSet(false, true)) {
                    sink.onDownloadComplete(totalBytes, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdapterAdEventSink sink = eventSink;
                if (sink != null && installed.compareAndSet(false, true)) {
                    sink.onInstalled(0L, appName, fileName);
                }
            }
        });
    }

    @Override
    public void render(AdapterExpressFeedRenderOptions options) {
        // The options argument is not used, and each call requests a render again. Success or
        // failure arrives asynchronously through the interaction listener.
        ad.render();
    }

    @Override
    public void destroy() {
        // compareAndSet means repeated destroy calls reach ad.destroy only once.
        if (destroyed.compareAndSet(false, true)) {
            ad.destroy();
        }
    }

    @Override
    public boolean isValid() {
        // Validity reflects only destruction, not whether the ad has loaded or rendered.
        return !destroyed.get();
    }

    @Override
    public long getPrice() {
        return Utils.getCSJPrice(ad);
    }

    @Override
    public Map<String, Object> getMetadata() {
        return AdapterAdMetadata.fromProvider(ad.getMediaExtraInfo());
    }

    @Override
    public void sendWin(long secondPriceFen, long winPriceFen, String followBidder) {
        ProviderNoticeTrace.recordArguments("price", (double) secondPriceFen);
        ad.win((double) secondPriceFen);
    }

    @Override
    public void sendLoss(long winPriceFen, String lossReason, String winBidder) {
        ProviderNoticeTrace.recordArguments("price", (double) winPriceFen,
                "lossReason", "102",
                "winBidder", winBidder);
        ad.loss((double) winPriceFen, "102", winBidder);
    }
}
