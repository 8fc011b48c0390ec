/*
 * Wraps the shared AdapterLoadRequest and adds interstitial-only settings through chained setters
 * that return this; only the common part is fixed at construction.
 */
package com.tapsdk.tapad.group.adapter;

/**
 * An interstitial load: self-rendered or hosted, with its timeout and presentation style (1 = the
 * provider's popup style, otherwise full screen).
 */
public final class AdapterInterstitialLoadRequest {
    /**
     * common is the same object that was passed in, so later changes made through its own setters
     * are seen through getCommon.
     */
    private final AdapterLoadRequest common;
    private boolean selfRendered;
    /**
     * Unset, timeoutMillis and presentationStyle are 0 and selfRendered is false, so the default
     * style is full screen.
     */
    private long timeoutMillis;
    private int presentationStyle;

    public AdapterInterstitialLoadRequest(AdapterLoadRequest common) {
        this.common = common;
    }

    public AdapterInterstitialLoadRequest setSelfRendered(boolean selfRendered) {
        this.selfRendered = selfRendered;
        return this;
    }

    public AdapterInterstitialLoadRequest setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public AdapterInterstitialLoadRequest setPresentationStyle(int presentationStyle) {
        this.presentationStyle = presentationStyle;
        return this;
    }

    public AdapterLoadRequest getCommon() {
        return common;
    }

    public boolean isSelfRendered() {
        return selfRendered;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getPresentationStyle() {
        return presentationStyle;
    }
}
