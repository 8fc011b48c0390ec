// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): the per-context loader. Every load
// answers on the main looper with one ad built from the request.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapAdNative {
    public interface AdListener<T> {
        void onAdLoad(T ad);

        void onError(int code, String message);
    }

    public final Context context;
    public boolean disposed;

    TapAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdRequest request, AdListener<TapSplashAd> listener) {
        answer(new TapSplashAd(request), listener);
    }

    public void loadInterstitialAd(AdRequest request, AdListener<TapInterstitialAd> listener) {
        answer(new TapInterstitialAd(request), listener);
    }

    public void loadBannerAd(AdRequest request, AdListener<TapBannerAd> listener) {
        answer(new TapBannerAd(context, request), listener);
    }

    public void loadFeedAd(AdRequest request, AdListener<TapFeedAd> listener) {
        answer(new TapFeedAd(context, request), listener);
    }

    public void loadRewardVideoAd(AdRequest request, AdListener<TapRewardVideoAd> listener) {
        answer(new TapRewardVideoAd(request), listener);
    }

    /**
     * Every load here succeeds and onError is never called; the real SDK fetches ads over the
     * network and can report failures through onError.
     */
    private <T> void answer(T ad, AdListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoad(ad));
    }

    public void dispose() {
        disposed = true;
    }
}
