/*
 * Loads a splash ad through the provider SDK and reports the result to an adapter callback. It
 * first requires a successful init flag and an Activity context. Self-rendered requests go to
 * TapBDNativeLoader, which wraps each native response in a TapBDNativeSplashSession. Other
 * requests build RequestParameters and load a SplashAd. Its SplashInteractionListener reports at
 * most one load result to the callback, then forwards later events to the TapBDSplashSession it
 * created.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoader;
import com.tapsdk.tapad.group.adapter.AdapterSplashSession;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TapBDSplashAdLoader implements AdapterSplashLoader {

    @Override
    public void load(Context context, AdapterSplashLoadRequest request, AdapterLoadCallback<AdapterSplashSession> callback) {
        // Both precondition failures report code 9999 and return before any provider object is
        // created.
        if (!TapBDManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "请初始化SDK");
            return;
        }
        // This check runs before both branches, so the native loader and SplashAd always receive
        // an Activity.
        if (!(context instanceof Activity)) {
            callback.onFailure(9999, "context必须是Activity");
            return;
        }

        // The self-rendered path sizes from the request's image dimensions. Any value of zero or
        // below falls back to screen pixels: an accepted width of 0 on a 1080-pixel-wide screen
        // gives 1080.
        if (request.isSelfRendered()) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = request.getAcceptedImageWidthPx() > 0
                    ? request.getAcceptedImageWidthPx() : displayMetrics.widthPixels;
            int height = request.getAcceptedImageHeightPx() > 0
                    ? request.getAcceptedImageHeightPx() : displayMetrics.heightPixels;
            TapBDNativeLoader.load(
                    context,
                    request.getCommon(),
                    width,
                    height,
                    request.getTimeoutMillis(),
                    (nativeResponse, activity) -> new TapBDNativeSplashSession(nativeResponse, activity, request.isDoubleWindow()),
                    callback
            );
            return;
        }

        RequestParameters.Builder builder = new RequestParameters.Builder();
        // The extras are all strings. The timeout is passed in milliseconds, and use_dialog_frame
        // mirrors the double-window flag.
        builder.addExtra("timeout", String.valueOf(request.getTimeoutMillis()));
        builder.addExtra("use_dialog_frame", request.isDoubleWindow() ? "true" : "false");
        builder.addExtra("displayDownloadInfo", "true");
        builder.addExtra("loadAfterCacheEnd", "false");

        // Unlike the self-rendered branch, sizing here uses the common request's accepted width
        // and height, with the same fallback to screen pixels.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = request.getCommon().getAcceptedWidthPx() > 0
                ? request.getCommon().getAcceptedWidthPx() : displayMetrics.widthPixels;
        int height = request.getCommon().getAcceptedHeightPx() > 0
                ? request.getCommon().getAcceptedHeightPx() : displayMetrics.heightPixels;
        builder.setWidth(width);
        builder.setHeight(height);

        // One-element arrays let the anonymous listener read an ad and a session that are assigned
        // after the listener is constructed.
        final SplashAd[] ad = new SplashAd[1];
        final TapBDSplashSession[] session = new TapBDSplashSession[1];
        // The loaded flag lets only the first of load success, load failure or cache failure reach
        // the callback; later ones are dropped.
        final AtomicBoolean loaded = new AtomicBoolean(false);
        SplashInteractionListener listener = new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                // A load event is ignored if it arrives before ad[0] is assigned or once a session
                // exists, so a repeated event never builds a second session.
                if (ad[0] == null || session[0] != null) {
                    return;
                }
                if (loaded.compareAndSet(false, true)) {
                    session[0] = new TapBDSplashSession(ad[0]);
                    callback.onSuccess(Collections.singletonList(session[0]));
                }
            }

            @Override
            public void onAdPresent() {
            }

            @Override
            public void onAdDismissed() {
                // Events that arrive before a session exists are dropped, because there is nothing
                // to forward them to.
                if (session[0] != null) {
                    session[0].onClose();
                }
            }

            @Override
            public void onAdFailed(String message) {
                TapBDError error = TapBDError.fromReason(message, "百度开屏广告加载失败");
                // Before success, a failure is the load result. After success, it becomes a render
                // failure on the existing session.
                if (session[0] == null) {
                    if (loaded.compareAndSet(false, true)) {
                        callback.onFailure(error.code, error.message);
                    }
                    return;
                }
                session[0].onRenderFailure(error.code, error.message);
            }

            @Override
            public void onAdClick() {
                if (session[0] != null) {
                    session[0].onClick();
                }
            }

            @Override
            public void onAdSkip() {
                if (session[0] != null) {
                    session[0].onSkip();
                }
            }

            @Override
            public void onAdExposed() {
                if (session[0] != null) {
                    session[0].onShow();
                }
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
                // Cache failure follows the same split as onAdFailed, but uses a fixed code and
                // message.
                if (session[0] == null) {
                    if (loaded.compareAndSet(false, true)) {
                        callback.onFailure(3030002, "百度开屏广告素材缓存失败");
                    }
                } else {
                    session[0].onRenderFailure(3030002, "百度开屏广告素材缓存失败");
                }
            }
        };

        // ad[0] is assigned before load(), so an onADLoaded raised during loading passes the null
        // check.
        ad[0] = new SplashAd(context, request.getCommon().getPlacementId(), builder.build(), listener);
        ad[0].load();
    }
}
