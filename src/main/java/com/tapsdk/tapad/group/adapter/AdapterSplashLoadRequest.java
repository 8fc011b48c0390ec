package com.tapsdk.tapad.group.adapter;

/**
 * A splash load: self-rendered or hosted, the accepted image size (0 = the screen), the timeout,
 * the double-window frame and the provider's own preload.
 */
public final class AdapterSplashLoadRequest {
    private final AdapterLoadRequest common;
    private boolean selfRendered;
    private int acceptedImageWidthPx;
    private int acceptedImageHeightPx;
    private long timeoutMillis;
    private boolean doubleWindow;
    private boolean providerPreload;

    public AdapterSplashLoadRequest(AdapterLoadRequest common) {
        this.common = common;
    }

    public AdapterSplashLoadRequest setSelfRendered(boolean selfRendered) {
        this.selfRendered = selfRendered;
        return this;
    }

    public AdapterSplashLoadRequest setAcceptedImageSize(int widthPx, int heightPx) {
        acceptedImageWidthPx = widthPx;
        acceptedImageHeightPx = heightPx;
        return this;
    }

    public AdapterSplashLoadRequest setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public AdapterSplashLoadRequest setDoubleWindow(boolean doubleWindow) {
        this.doubleWindow = doubleWindow;
        return this;
    }

    public AdapterSplashLoadRequest setProviderPreload(boolean providerPreload) {
        this.providerPreload = providerPreload;
        return this;
    }

    public AdapterLoadRequest getCommon() {
        return common;
    }

    public boolean isSelfRendered() {
        return selfRendered;
    }

    public int getAcceptedImageWidthPx() {
        return acceptedImageWidthPx;
    }

    public int getAcceptedImageHeightPx() {
        return acceptedImageHeightPx;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isDoubleWindow() {
        return doubleWindow;
    }

    public boolean isProviderPreload() {
        return providerPreload;
    }
}
