// Stand-in for the GDT ad SDK (com.qq.e): a hosted rewarded video. A load answers with the ad;
// show reports it shown and exposed.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.StandInAd;

public class RewardVideoAD extends StandInAd {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions verificationOptions;

    public RewardVideoAD(Context context, String placementId, RewardVideoADListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        verificationOptions = options;
    }

    public void loadAD() {
        post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
    }
}
