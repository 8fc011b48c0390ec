// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the events of a SplashAd.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdClick();

    void onAdSkip();

    void onAdExposed();

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
