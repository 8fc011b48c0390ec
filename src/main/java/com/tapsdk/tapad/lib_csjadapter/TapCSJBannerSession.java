/*
 * Adapts a provider express ad into a banner session. The constructor registers interaction,
 * dislike and download listeners on the ad. Each listener forwards to whatever event sink
 * setEventSink has stored, and events that arrive before a sink is set are dropped. getView
 * triggers a single render and forces the banner's pixel size onto the ad view. show attaches that
 * view to an Activity's content FrameLayout, at the top or bottom. Price, metadata and win/loss
 * notices go straight to the ad.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class TapCSJBannerSession implements AdapterBannerSession {
    private final TTNativeExpressAd ad;
    /**
     * Ensures ad.render() runs only on the first getView call, however many times getView or show
     * are called.
     */
    private final AtomicBoolean renderRequested = new AtomicBoolean(false);
    private final int bannerWidthPx;
    private final int bannerHeightPx;
    /**
     * The field is volatile because provider callbacks may run on other threads. Each callback
     * copies it into a local once, so the null check and the call use the same sink.
     */
    private volatile AdapterAdEventSink eventSink;

    TapCSJBannerSession(TTNativeExpressAd ad, Context context, int bannerWidthPx, int bannerHeightPx) {
        this.ad = ad;
        this.bannerWidthPx = bannerWidthPx;
        this.bannerHeightPx = bannerHeightPx;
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
                // The fixed banner size is re-applied before the sink is notified, so the view
                // keeps bannerWidthPx by bannerHeightPx whatever width and height the render
                // reports.
                applyBannerLayout(view);
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    private void bindDislike(Context context) {
        // The dislike callback is registered only for an Activity context. A RuntimeException from
        // registration is swallowed so the constructor still completes.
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
                    // Any dislike selection is reported as a close. The view is left in place, and
                    // detaching it is up to the sink's owner.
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
            // Per-listener flags deduplicate events. A start is reported once per active run, and
            // completion and install at most once each.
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
                // Clearing started on a pause lets the next onDownloadActive report a fresh start
                // after resuming.
                started.set(false);
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onDownloadPause(totalBytes, totalBytes, currentBytes, appName, fileName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                // A failure also clears started, so a retried download reports its start again.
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
                    // The install event carries 0 as its size argument.
                    sink.onInstalled(0L, appName, fileName);
                }
            }
        });
    }

    @Override
    public View getView() {
        // Render is requested lazily here rather than in the constructor, so it happens only once
        // the view is actually wanted.
        if (renderRequested.compareAndSet(false, true)) {
            ad.render();
        }
        View view = ad.getExpressAdView();
        // The size is re-applied on every call. When the ad has no view yet, applyBannerLayout
        // does nothing and null is returned.
        applyBannerLayout(view);
        return view;
    }

    @Override
    public boolean show(Activity activity, int gravity, int margin) {
        if (activity == null) {
            return false;
        }
        // Because show goes through getView, calling show without calling getView first still
        // triggers the render.
        View bannerView = getView();
        if (bannerView == null) {
            return false;
        }
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The banner can only be placed when the window content view is a FrameLayout; otherwise
        // show returns false and attaches nothing.
        if (!(contentView instanceof FrameLayout)) {
            return false;
        }

        // The view is detached from any earlier parent first, because Android's addView rejects a
        // child that already has a parent. This lets show be called again to move the banner.
        ViewParent parent = bannerView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(bannerView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bannerWidthPx, bannerHeightPx);
        // 0 anchors the banner to the top, anything else to the bottom
        if (gravity == 0) {
            // The margin applies only on the anchored edge: top margin for top placement, bottom
            // margin otherwise.
            layoutParams.setMargins(0, margin, 0, 0);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            layoutParams.setMargins(0, 0, 0, margin);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        ((FrameLayout) contentView).addView(bannerView, layoutParams);
        return true;
    }

    private void applyBannerLayout(View view) {
        if (view == null) {
            return;
        }
        // Existing layout params are copied so FrameLayout gravity and margins survive, and only
        // width and height are then overridden. Without params, new ones of banner size are
        // created.
        ViewGroup.LayoutParams source = view.getLayoutParams();
        FrameLayout.LayoutParams coverLayoutParams;
        if (source instanceof FrameLayout.LayoutParams) {
            coverLayoutParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) source);
        } else if (source != null) {
            coverLayoutParams = new FrameLayout.LayoutParams(source);
        } else {
            coverLayoutParams = new FrameLayout.LayoutParams(bannerWidthPx, bannerHeightPx);
        }
        coverLayoutParams.width = bannerWidthPx;
        coverLayoutParams.height = bannerHeightPx;
        view.setLayoutParams(coverLayoutParams);
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @Override
    public long getPrice() {
        return Utils.getCSJPrice(ad);
    }

    @Override
    public Map<String, Object> getMetadata() {
        return AdapterAdMetadata.fromProvider(ad.getMediaExtraInfo());
    }

    /**
     * The trace records the same value that is sent. ad.win receives secondPriceFen as a double,
     * and winPriceFen and followBidder are not passed on.
     */
    @Override
    public void sendWin(long secondPriceFen, long winPriceFen, String followBidder) {
        ProviderNoticeTrace.recordArguments("price", (double) secondPriceFen);
        ad.win((double) secondPriceFen);
    }

    /**
     * The loss reason sent and traced is always the literal "102", whatever lossReason holds. The
     * win price and winBidder are forwarded as given.
     */
    @Override
    public void sendLoss(long winPriceFen, String lossReason, String winBidder) {
        ProviderNoticeTrace.recordArguments("price", (double) winPriceFen,
                "lossReason", "102",
                "winBidder", winBidder);
        ad.loss((double) winPriceFen, "102", winBidder);
    }
}
