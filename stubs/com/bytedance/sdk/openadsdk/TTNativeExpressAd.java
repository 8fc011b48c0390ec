// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): an app-download express ad built from its slot.
// Its view names the code id and carries a close mark. render answers on the main looper with the slot's
// size; the first time the ad is both rendered and attached to a window it reports exposure; a tap reports
// the click and downloads and installs the app; the close mark picks the first dislike reason. It bids by
// slot area (dp x dp / 100, in fen).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TTNativeExpressAd {
    private static final int INTERACTION_DOWNLOAD = 4;
    private static final long APP_BYTES = 1 << 20;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final AdSlot slot;
    private final FrameLayout view;
    private final String appName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTAppDownloadListener downloadListener;
    private boolean rendered;
    private boolean exposed;

    TTNativeExpressAd(Context context, AdSlot slot, int index) {
        this.slot = slot;
        appName = slot.codeId + "#" + index;
        view = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(appName);
        view.addView(title);
        TextView close = new TextView(context);
        close.setText("×");
        // The real SDK shows a dislike dialog and reports the reason the user picks, but this stub
        // reports the first reason at once with no dialog.
        close.setOnClickListener(v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onShow();
                dislikeCallback.onSelected(0, "not interested", false);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
        view.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked(view, INTERACTION_DOWNLOAD);
            }
            main.post(this::download);
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void expose() {
        if (rendered && !exposed && view.isAttachedToWindow() && interactionListener != null) {
            exposed = true;
            interactionListener.onAdShow(view, INTERACTION_DOWNLOAD);
        }
    }

    private void download() {
        if (downloadListener == null) {
            return;
        }
        String fileName = appName + ".apk";
        downloadListener.onDownloadActive(APP_BYTES, APP_BYTES / 2, fileName, appName);
        downloadListener.onDownloadActive(APP_BYTES, APP_BYTES, fileName, appName);
        downloadListener.onDownloadFinished(APP_BYTES, fileName, appName);
        downloadListener.onInstalled(fileName, appName);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The activity is ignored here; the real SDK uses it to host the dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render() {
        main.post(() -> {
            rendered = true;
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(view, slot.expressWidthDp, slot.expressHeightDp);
            }
            expose();
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * The real SDK takes the price from the ad server's bid, but this stub works it out from the
     * slot size: 300 x 150 dp gives 45000 / 100 = 450.
     */
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", Math.round(slot.expressWidthDp * slot.expressHeightDp / 100));
        return info;
    }

    /**
     * Win and loss only log here; the real SDK passes the bidding result on.
     */
    public void win(Double price) {
        Log.i("TTNativeExpressAd", appName + " won at " + price);
    }

    public void loss(Double price, String lossReason, String winBidder) {
        Log.i("TTNativeExpressAd", appName + " lost to " + winBidder + " at " + price + ", reason " + lossReason);
    }

    public void destroy() {
        interactionListener = null;
        dislikeCallback = null;
        downloadListener = null;
    }
}
