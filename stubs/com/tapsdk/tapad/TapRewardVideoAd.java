// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): a rewarded video ad.
package com.tapsdk.tapad;

import android.app.Activity;

public class TapRewardVideoAd extends TapAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }

    public RewardAdInteractionListener listener;

    TapRewardVideoAd(AdRequest request) {
        super(request);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no player: the video is watched to its end at once, granting the request's reward. */
    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
        listener.onRewardVerify(true, request.rewardAmount, request.rewardName);
        listener.onAdClose();
    }
}
