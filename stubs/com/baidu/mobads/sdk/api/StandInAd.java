// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): what its ads share here. An ad's eCPM
// level follows from its placement id (100 to 1099 fen, by the id's hash); bidding notices go to
// the log instead of the network.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class StandInAd {
    // The answer to a request without a placement id: nothing to build an ad from.
    static final int NO_AD = 1040001;
    static final String NO_AD_TEXT = "no ad: the placement id is empty";

    final Handler main = new Handler(Looper.getMainLooper());
    final String placementId;

    StandInAd(String placementId) {
        this.placementId = placementId;
    }

    public String getECPMLevel() {
        return String.valueOf(100 + Math.floorMod(placementId.hashCode(), 1000));
    }

    public void biddingSuccess(String secondInfo, BiddingListener listener) {
        notice("biddingSuccess", secondInfo, listener);
    }

    public void biddingFail(String winInfo, BiddingListener listener) {
        notice("biddingFail", winInfo, listener);
    }

    private static void notice(String kind, String info, BiddingListener listener) {
        Log.i("BaiduStandIn", kind + " " + info);
        if (listener != null) {
            listener.onBiddingResult(true, info);
        }
    }

    static String url(String placementId, String part) {
        return "https://stand-in.invalid/baidu/" + placementId + "/" + part;
    }

    /** Puts the ad over the parent: a tap on it is a click, its corner button closes it. */
    static View overlay(ViewGroup parent, String text, String closeText, Runnable onClick,
            Runnable onClose) {
        FrameLayout root = new FrameLayout(parent.getContext());
        TextView body = new TextView(parent.getContext());
        body.setText(text);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> onClick.run());
        root.addView(body, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(parent.getContext());
        close.setText(closeText);
        close.setOnClickListener(v -> onClose.run());
        root.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        parent.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
