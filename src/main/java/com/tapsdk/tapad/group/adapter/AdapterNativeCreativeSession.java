package com.tapsdk.tapad.group.adapter;

import java.util.List;

/**
 * A self-rendered ad: the host draws its creative from these values.
 */
public interface AdapterNativeCreativeSession extends AdapterAdSession {
    String getIconUrl();

    String getTitle();

    String getDescription();

    long getApkSizeBytes();

    List<AdapterNativeImage> getImages();

    // 1 = app download, 0 = other
    int getInteractionType();

    // 2 = video, 1 = image
    int getImageMode();

    long getDurationMillis();

    AdapterAppComplianceInfo getComplianceInfo();

    boolean supportsVideoMuteControl();

    default boolean isVideoMutedByDefault() {
        return false;
    }

    boolean setVideoPaused(boolean paused);
}
