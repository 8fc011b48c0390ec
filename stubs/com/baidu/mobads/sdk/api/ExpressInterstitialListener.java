// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the events of an ExpressInterstitialAd.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdFailed(int errorCode, String message);

    void onNoAd(int errorCode, String message);

    void onAdClick();

    void onAdClose();

    void onLpClosed();

    void onADExposed();

    void onADExposureFailed();
}
