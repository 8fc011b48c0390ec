package com.tapsdk.tapad.group.adapter;

import android.app.Activity;
import android.view.View;

/**
 * A self-rendered feed ad, bound into the host's views. Feed video is played by its media view,
 * so the creative's duration and video control default to none.
 */
public interface AdapterNativeFeedSession extends AdapterNativeCreativeSession {
    float getScore();

    String getApkSize();

    View getMediaView();

    void bind(Activity activity, AdapterNativeFeedBinding binding);

    @Override
    default long getDurationMillis() {
        return 0L;
    }

    @Override
    default boolean supportsVideoMuteControl() {
        return false;
    }

    @Override
    default boolean setVideoPaused(boolean paused) {
        return false;
    }
}
