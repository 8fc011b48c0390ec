/*
 * Loads GDT interstitial ads and hands each result to the callback as a session. load first
 * rejects calls made before the GDT SDK has started. It then takes one of two paths: a
 * self-rendered path, which uses NativeUnifiedAD with any Context, or a hosted path, which needs
 * an Activity and uses UnifiedInterstitialAD. Both paths pass the listener, the load action and
 * the ad's loss-notification method to GDTLoadInvocation.run. Hosted ad callbacks that arrive
 * after a session exists are relayed to it, and self-rendered results are wrapped in
 * TapGDTNativeFullscreenSession.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoader;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;

import java.util.Collections;
import java.util.List;

public final class TapGDTInterstitialAdLoader implements AdapterInterstitialLoader {
    /**
     * Error code reported when a self-rendered load returns no usable material.
     */
    private static final int ERROR_CREATIVE_TYPE_UNSUPPORTED = 10003;

    @Override
    public void load(
            Context context,
            AdapterInterstitialLoadRequest request,
            AdapterLoadCallback<AdapterInterstitialSession> listener
    ) {
        // TapGDTManagerHolder sets initSuccess to true only when the SDK start succeeds, so every
        // load before that fails at once with 9999.
        if (!TapGDTManagerHolder.initSuccess.get()) {
            listener.onFailure(9999, "gdt sdk not init");
            return;
        }
        // This check comes before the Activity test. Self-rendered loads accept any Context, while
        // the hosted path fails with 9999 for, for example, an Application context.
        if (request.isSelfRendered()) {
            loadSelfRendered(context, request, listener);
            return;
        }
        if (!(context instanceof Activity)) {
            listener.onFailure(9999, "context must be Activity");
            return;
        }
        loadHosted((Activity) context, request, listener);
    }

    private void loadHosted(
            Activity activity,
            AdapterInterstitialLoadRequest request,
            AdapterLoadCallback<AdapterInterstitialSession> listener
    ) {
        // One-element arrays let the anonymous listener read ad and session, which are assigned
        // after the listener is created, while the captured locals stay final.
        final UnifiedInterstitialAD[] ad = new UnifiedInterstitialAD[1];
        final TapGDTInterstitialSession[] session = new TapGDTInterstitialSession[1];
        ad[0] = new UnifiedInterstitialAD(
                activity,
                request.getCommon().getPlacementId(),
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // Guards against a repeated onADReceive, so only the first call creates a
                        // session and calls onSuccess.
                        if (session[0] != null) {
                            return;
                        }
                        // presentationStyle 1 loads through loadAD and gives fullScreen false, so
                        // show() uses ad.show. Any other value, for example 2, loads through
                        // loadFullScreenAD and gives fullScreen true, so show() uses
                        // showFullScreenAD. This must stay consistent with the branch in the load
                        // lambda below.
                        session[0] = new TapGDTInterstitialSession(ad[0], request.getPresentationStyle() != 1);
                        listener.onSuccess(Collections.singletonList(session[0]));
                    }

                    @Override
                    public void onVideoCached() {
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // The GDT error code and message are passed to the listener unchanged.
                        listener.onFailure(adError.getErrorCode(), adError.getErrorMsg());
                    }

                    @Override
                    public void onADOpened() {
                    }

                    @Override
                    public void onADExposure() {
                        // Exposure, click, close and render events that fire before onADReceive
                        // has created the session are dropped.
                        if (session[0] != null) {
                            session[0].onShow();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (session[0] != null) {
                            session[0].onClick();
                        }
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    @Override
                    public void onADClosed() {
                        if (session[0] != null) {
                            session[0].onClose();
                        }
                    }

                    @Override
                    public void onRenderSuccess() {
                        if (session[0] != null) {
                            session[0].onRenderSuccess();
                        }
                    }

                    @Override
                    public void onRenderFail() {
                        if (session[0] != null) {
                            session[0].onRenderFailure();
                        }
                    }
                }
        );

        // The lambda reads ad[0], which is already set here because the constructor call above has
        // returned.
        GDTLoadInvocation.run(
                listener,
                () -> {
                    if (request.getPresentationStyle() == 1) {
                        ad[0].loadAD();
                    } else {
                        ad[0].loadFullScreenAD();
                    }
                },
                ad[0]::sendLossNotification
        );
    }

    private void loadSelfRendered(
            Context context,
            AdapterInterstitialLoadRequest request,
            AdapterLoadCallback<AdapterInterstitialSession> listener
    ) {
        NativeUnifiedAD ad = new NativeUnifiedAD(
                context,
                request.getCommon().getPlacementId(),
                new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // A null or empty list, or a null first entry, is reported as a failure
                        // with ERROR_CREATIVE_TYPE_UNSUPPORTED, not as an empty success.
                        if (list == null || list.isEmpty() || list.get(0) == null) {
                            listener.onFailure(ERROR_CREATIVE_TYPE_UNSUPPORTED, "GDT Interstitial 自渲染素材为空");
                            return;
                        }
                        // Only the first item is wrapped, even if getAdCount asked for more.
                        listener.onSuccess(Collections.<AdapterInterstitialSession>singletonList(
                                new TapGDTNativeFullscreenSession(list.get(0))
                        ));
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        listener.onFailure(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
        );

        GDTLoadInvocation.run(
                listener,
                () -> ad.loadData(request.getCommon().getAdCount()),
                ad::sendLossNotification
        );
    }
}
