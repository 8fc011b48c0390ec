/*
 * Loads an interstitial ad through the provider SDK and hands it to the adapter callback as one
 * session. load() first checks the shared init flag and that the context is an Activity.
 * Self-rendered requests then go to the shared native loader with a fullscreen session
 * constructor. Other requests create an express interstitial whose listener turns the first load
 * outcome into at most one onSuccess or onFailure, then forwards exposure, click, close and later
 * failures to the session. A one-shot AtomicBoolean shared by the listener callbacks keeps a
 * success and a failure from both reaching the callback.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoader;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TapBDInterstitialAdLoader implements AdapterInterstitialLoader {
    @Override
    public void load(
            Context context,
            AdapterInterstitialLoadRequest request,
            AdapterLoadCallback<AdapterInterstitialSession> callback) {
        // Both rejections report code 9999 and return before any provider object is created, so
        // there is nothing to clean up.
        if (!TapBDManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "\u8bf7\u521d\u59cb\u5316SDK");
            return;
        }
        if (!(context instanceof Activity)) {
            callback.onFailure(9999, "context\u5fc5\u987b\u662fActivity");
            return;
        }
        // Self-rendered requests pass the accepted pixel size and the timeout to the native
        // loader, with TapBDNativeFullscreenSession::new as the session constructor; this path
        // never uses the express listener below.
        if (request.isSelfRendered()) {
            TapBDNativeLoader.load(
                    context,
                    request.getCommon(),
                    request.getCommon().getAcceptedWidthPx(),
                    request.getCommon().getAcceptedHeightPx(),
                    request.getTimeoutMillis(),
                    TapBDNativeFullscreenSession::new,
                    callback);
            return;
        }
        // The instanceof check above ensures this cast succeeds.
        loadExpress((Activity) context, request.getCommon().getPlacementId(), callback);
    }

    private void loadExpress(
            Activity context,
            String placementId,
            AdapterLoadCallback<AdapterInterstitialSession> callback) {
        // One-element arrays let the anonymous listener read and assign the provider and session,
        // because captured locals must be effectively final; the callbacks read provider[0] when
        // they run, not when the listener is built.
        final ExpressInterstitialAd[] provider = new ExpressInterstitialAd[1];
        final TapBDInterstitialSession[] session = new TapBDInterstitialSession[1];
        // Set by whichever load outcome arrives first, success or failure; every later outcome
        // sees it already true.
        final AtomicBoolean loadCallbackSent = new AtomicBoolean(false);
        final ExpressInterstitialListener listener =
                new ExpressInterstitialListener() {
                    @Override
                    public void onADLoaded() {
                        // Ignores a load event that arrives before provider[0] is assigned or
                        // after a session exists, so a repeated onADLoaded never builds a second
                        // session.
                        if (provider[0] == null || session[0] != null) {
                            return;
                        }
                        if (loadCallbackSent.compareAndSet(false, true)) {
                            session[0] = new TapBDInterstitialSession(provider[0]);
                            callback.onSuccess(Collections.singletonList(session[0]));
                        }
                    }

                    // Cache results are not reported; only onADLoaded decides success.
                    @Override
                    public void onAdCacheSuccess() {
                    }

                    @Override
                    public void onAdCacheFailed() {
                    }

                    @Override
                    public void onAdFailed(int errorCode, String message) {
                        notifyLoadFailure(errorCode, message);
                    }

                    @Override
                    public void onNoAd(int errorCode, String message) {
                        notifyLoadFailure(errorCode, message);
                    }

                    @Override
                    public void onAdClick() {
                        // Click, close and exposure events are dropped while no session exists,
                        // for example after the load has failed.
                        if (session[0] != null) {
                            session[0].onClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (session[0] != null) {
                            session[0].onClose();
                        }
                    }

                    @Override
                    public void onLpClosed() {
                    }

                    @Override
                    public void onADExposed() {
                        if (session[0] != null) {
                            session[0].onShow();
                        }
                    }

                    @Override
                    public void onADExposureFailed() {
                        if (session[0] != null) {
                            // Exposure failures reach the session with the fixed code 3040001,
                            // since this callback carries no SDK code.
                            session[0].onRenderFailure(3040001,
                                    "百度插屏广告曝光失败");
                        }
                    }

                    // Shared by onAdFailed and onNoAd. If no outcome has been sent, the provider
                    // is destroyed and the error goes to the load callback. After a success, the
                    // same error goes to the session as a render failure. After an earlier failure
                    // it is dropped, because the session is still null.
                    private void notifyLoadFailure(int errorCode, String message) {
                        // A null SDK message is replaced by a fixed default text.
                        final String errorMessage =
                                message != null ? message : "\u767e\u5ea6\u6a21\u677f\u63d2\u5c4f\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25";
                        if (loadCallbackSent.compareAndSet(false, true)) {
                            TapBDInterstitialSession.destroyProvider(provider[0]);
                            callback.onFailure(errorCode, errorMessage);
                        } else if (session[0] != null) {
                            session[0].onRenderFailure(errorCode, errorMessage);
                        }
                    }
                };
        // The provider is stored before load() is called, so callbacks fired during loading find
        // it in provider[0].
        provider[0] = new ExpressInterstitialAd(context, placementId);
        provider[0].setLoadListener(listener);
        provider[0].load();
    }
}
