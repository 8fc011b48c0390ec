// Stand-in for the GDT ad SDK (com.qq.e): a hosted interstitial. A load answers with the ad
// (received, then rendered); show reports it opened and exposed, and a full-screen show starts
// its video.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.StandInAd;

public class UnifiedInterstitialAD extends StandInAd {
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;

    public UnifiedInterstitialAD(Activity activity, String placementId, UnifiedInterstitialADListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        post(() -> {
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        post(() -> {
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void show(Activity activity) {
        post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    /** The full-screen ad also starts its video (the stand-in's video runs 15 s). */
    public void showFullScreenAD(Activity activity) {
        show(activity);
        post(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoReady(15_000L);
                mediaListener.onVideoStart();
            }
        });
    }
}
