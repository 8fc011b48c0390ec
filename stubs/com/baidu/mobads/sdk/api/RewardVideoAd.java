// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): a hosted rewarded video. It loads one
// ad for its placement; shown over the Activity's content, it plays for 15 seconds, then reports
// completion and the reward (user id and extra as set); the corner button skips or closes it.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAd extends StandInAd {
    /**
     * The play time is fixed here, while the real SDK plays the served video for its own length.
     */
    static final long VIDEO_MILLIS = 15000L;

    private final Context context;
    private final RewardVideoAdListener listener;
    private String userId = "";
    private String extraInfo = "";
    private View view;
    private long shownAt;
    private boolean completed;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener) {
        super(placementId);
        this.context = context;
        this.listener = listener;
    }

    // The stand-in never asks before a skip.
    public void setShowDialogOnSkip(boolean showDialogOnSkip) {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * A non-empty placement always loads here, while the real SDK can answer that it has no ad to
     * fill it.
     */
    public void load() {
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onAdFailed(NO_AD_TEXT);
            } else {
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public void show() {
        view = overlay(((Activity) context).findViewById(android.R.id.content),
                "Baidu rewarded video " + placementId, "关闭", listener::onAdClick, this::close);
        shownAt = SystemClock.uptimeMillis();
        main.post(listener::onAdShow);
        main.postDelayed(() -> {
            completed = true;
            listener.playCompletion();
            Map<String, Object> reward = new HashMap<>();
            reward.put("userId", userId);
            reward.put("extra", extraInfo);
            listener.onRewardVerify(true, reward);
        }, this, VIDEO_MILLIS);
    }

    private void close() {
        float progress = completed ? 1f
                : Math.min(1f, (SystemClock.uptimeMillis() - shownAt) / (float) VIDEO_MILLIS);
        destroy();
        if (!completed) {
            listener.onAdSkip(progress);
        }
        listener.onAdClose(progress);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(this);
        remove(view);
        view = null;
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdClose(float skipProgress);

        void onAdSkip(float skipProgress);

        void onRewardVerify(boolean success, Map<String, Object> rawReward);

        void onAdFailed(String message);
    }
}
