// Stand-in for the GDT ad SDK (com.qq.e): a hosted rewarded video. A load answers with the ad;
// shown over the Activity's content, it reports itself shown and exposed and plays for 15 seconds,
// then reports the video complete and the reward (the verification options' user id and custom
// data). A tap on it is a click, its corner close mark closes it.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandInAd;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD extends StandInAd {
    static final long VIDEO_MILLIS = 15_000L;

    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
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
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout view = new FrameLayout(activity);
        TextView video = new TextView(activity);
        video.setText(placementId);
        video.setOnClickListener(v -> listener.onADClick());
        view.addView(video, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setOnClickListener(v -> {
            main.removeCallbacksAndMessages(null);
            content.removeView(view);
            listener.onADClose();
        });
        view.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        content.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        main.postDelayed(() -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("userId", verificationOptions.userId);
            reward.put("customData", verificationOptions.customData);
            listener.onReward(reward);
        }, VIDEO_MILLIS);
    }
}
