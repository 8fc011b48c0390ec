/*
 * Loads a GDT splash ad and reports the result through the AdapterLoadCallback. After the shared
 * init check, hosted requests build a SplashAD that fetches without showing and is wrapped in a
 * TapGDTSplashSession, while self-rendered requests load native unified ads, each wrapped in a
 * TapGDTNativeSplashSession. In the hosted path, single-element arrays let the listener see the
 * SplashAD and session that are assigned after it is created, and click, exposure and dismiss
 * events go to the session once it exists. Both paths pass the load action and the ad's
 * loss-notification method to GDTLoadInvocation.run.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoader;
import com.tapsdk.tapad.group.adapter.AdapterSplashSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TapGDTSplashAdLoader implements AdapterSplashLoader
{
    @Override
    public void load(Context context,
                     AdapterSplashLoadRequest request,
                     AdapterLoadCallback<AdapterSplashSession> callback)
    {
        // When the shared init flag is false, nothing is built and the caller gets code 9999.
        if (!TapGDTManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "gdt sdk not init");
            return;
        }
        if (request.isSelfRendered()) {
            loadNative(context, request, callback);
            return;
        }
        loadHosted(context, request, callback);
    }

    private void loadHosted(Context context,
                            AdapterSplashLoadRequest request,
                            AdapterLoadCallback<AdapterSplashSession> callback)
    {
        // Arrays are used because the anonymous listener can read only effectively final locals,
        // yet these values are assigned after the listener is created.
        final SplashAD[] splashADProvider = new SplashAD[1];
        final TapGDTSplashSession[] splashSessionProvider = new TapGDTSplashSession[1];
        final SplashAD splashAD;
        SplashADListener splashADListener = new SplashADListener()
        {
            @Override
            public void onADPresent()
            {
                // The impression is reported from onADExposure.
            }

            @Override
            public void onADClicked()
            {
                // Clicks, exposures and dismissals that arrive before onADLoaded has created a
                // session are dropped.
                if (splashSessionProvider[0] != null) {
                    splashSessionProvider[0].onClick();
                }
            }

            @Override
            public void onADExposure()
            {
                if (splashSessionProvider[0] != null) {
                    splashSessionProvider[0].onShow();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished)
            {
            }

            @Override
            public void onADDismissed()
            {
                if (splashSessionProvider[0] != null) {
                    splashSessionProvider[0].onClose();
                }
            }

            @Override
            public void onNoAD(AdError adError)
            {
                callback.onFailure(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(long expireTimestamp)
            {
                if (splashSessionProvider[0] != null) {
                    // Only the first load callback creates a session.
                    return;
                }
                // The session wraps the SplashAD stored just after construction, together with the
                // expiry timestamp that GDT passes in.
                splashSessionProvider[0] = new TapGDTSplashSession(
                        splashADProvider[0], expireTimestamp);
                callback.onSuccess(Collections.singletonList(splashSessionProvider[0]));
            }
        };
        // The request timeout is a long, but SplashAD takes an int, so larger values are clamped;
        // for example, 5000 stays 5000 and anything above Integer.MAX_VALUE becomes
        // Integer.MAX_VALUE.
        int fetchTimeoutMs = (int) Math.min(Integer.MAX_VALUE, request.getTimeoutMillis());
        splashAD = new SplashAD(
                context,
                request.getCommon().getPlacementId(),
                splashADListener,
                fetchTimeoutMs);
        splashADProvider[0] = splashAD;
        GDTLoadInvocation.run(callback, () ->
        {
            // When the request asks for provider preload, preLoad runs inside the same action,
            // before fetchAdOnly.
            if (request.isProviderPreload()) {
                splashAD.preLoad();
            }
            splashAD.fetchAdOnly();
        }, splashAD::sendLossNotification);
    }

    // Self-rendered splash: loads native ads that TapGDTNativeSplashSession renders itself.
    private void loadNative(Context context,
                            AdapterSplashLoadRequest request,
                            AdapterLoadCallback<AdapterSplashSession> callback)
    {
        NativeUnifiedAD unifiedAd = new NativeUnifiedAD(
                context,
                request.getCommon().getPlacementId(),
                new NativeADUnifiedListener()
                {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> adList)
                    {
                        // Each non-null ad becomes its own session, so a null list, or a list of
                        // only nulls, still reaches onSuccess as an empty list rather than as a
                        // failure.
                        List<AdapterSplashSession> sessions = new ArrayList<>();
                        if (adList != null) {
                            for (NativeUnifiedADData ad : adList) {
                                if (ad == null) continue;
                                sessions.add(new TapGDTNativeSplashSession(ad, request, context));
                            }
                        }
                        callback.onSuccess(sessions);
                    }

                    @Override
                    public void onNoAD(AdError adError)
                    {
                        callback.onFailure(adError.getErrorCode(), adError.getErrorMsg());
                    }
                });
        // The request's query string is passed to GDT as dev extra under the key "query".
        LoadAdParams loadAdParams = new LoadAdParams();
        Map<String, String> devExtra = new HashMap<>();
        devExtra.put("query", request.getCommon().getQuery());
        loadAdParams.setDevExtra(devExtra);
        // Unlike the rewarded loader, this path passes the load parameters along with the ad
        // count.
        GDTLoadInvocation.run(callback,
                () -> unifiedAd.loadData(request.getCommon().getAdCount(), loadAdParams),
                unifiedAd::sendLossNotification);
    }
}
