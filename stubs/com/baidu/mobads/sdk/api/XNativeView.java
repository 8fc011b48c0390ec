// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the video view of a self-rendered ad.
// render() plays a video ad for its duration on the main thread; pause, resume and stop act on
// that playback and each change reaches the video listener; taken off its window, it stops. It
// draws no frames.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

public class XNativeView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private NativeResponse item;
    private INativeVideoListener listener;
    private boolean started;
    private boolean playing;
    private long remainingMs;
    private long playingSince;

    public XNativeView(Context context) {
        super(context);
    }

    // Progress bar and download frame are drawn by the real player only.
    public void setShowProgress(boolean show) {
    }

    public void setProgressBarColor(int color) {
    }

    public void setProgressBackgroundColor(int color) {
    }

    public void setProgressHeightInDp(int heightDp) {
    }

    public void setUseDownloadFrame(boolean use) {
    }

    public void setNativeItem(NativeResponse item) {
        this.item = item;
    }

    // The stand-in plays no sound.
    public void setVideoMute(boolean muted) {
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (started || item == null || item.getMaterialType() != NativeResponse.MaterialType.VIDEO) {
            return;
        }
        started = true;
        remainingMs = item.getDuration() * 1000L;
        main.post(() -> {
            play();
            if (listener != null) {
                listener.onRenderingStart();
            }
        });
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        main.removeCallbacks(completion);
        remainingMs -= SystemClock.uptimeMillis() - playingSince;
        if (listener != null) {
            listener.onPause();
        }
    }

    public void resume() {
        if (!started || playing || remainingMs <= 0) {
            return;
        }
        play();
        if (listener != null) {
            listener.onResume();
        }
    }

    public void stop() {
        main.removeCallbacksAndMessages(null);
        playing = false;
        remainingMs = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private void play() {
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        main.postDelayed(completion, remainingMs);
    }

    private void complete() {
        playing = false;
        remainingMs = 0;
        if (listener != null) {
            listener.onCompletion();
        }
    }
}
