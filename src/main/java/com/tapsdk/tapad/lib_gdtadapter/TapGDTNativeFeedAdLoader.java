/*
 * Loads GDT self-rendered native feed ads and turns each returned item into a
 * TapGDTNativeFeedSession sized to the request's accepted width and height. load fails with 9999
 * until the SDK has started. Otherwise it builds a new LoadAttempt, which owns one NativeUnifiedAD
 * bound to that request and listener. start attaches the request query as dev extra data and
 * passes the listener, the load call and the ad's loss-notification method to
 * GDTLoadInvocation.run.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedLoader;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TapGDTNativeFeedAdLoader implements AdapterNativeFeedLoader {

    @Override
    public void load(
            Context context,
            AdapterLoadRequest request,
            AdapterLoadCallback<AdapterNativeFeedSession> listener
    ) {
        if (!TapGDTManagerHolder.initSuccess.get()) {
            listener.onFailure(9999, "gdt sdk not init");
            return;
        }
        new LoadAttempt(context, request, listener).start();
    }

    /**
     * One instance is created per load call, so separate loads never share a NativeUnifiedAD or a
     * listener.
     */
    private static final class LoadAttempt {

        private final AdapterLoadRequest request;
        private final AdapterLoadCallback<AdapterNativeFeedSession> listener;
        private final NativeUnifiedAD ad;

        LoadAttempt(
                Context context,
                AdapterLoadRequest request,
                AdapterLoadCallback<AdapterNativeFeedSession> listener
        ) {
            this.request = request;
            this.listener = listener;
            this.ad = new NativeUnifiedAD(
                    context,
                    request.getPlacementId(),
                    new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> list) {
                            List<AdapterNativeFeedSession> result = new ArrayList<>();
                            // A null list and null entries are skipped, so a response with nothing
                            // usable still reports onSuccess with an empty list. The interstitial
                            // self-rendered path reports a failure in that case instead.
                            if (list != null) {
                                for (NativeUnifiedADData ad : list) {
                                    if (ad == null) continue;
                                    result.add(
                                            new TapGDTNativeFeedSession(
                                                    ad,
                                                    request.getAcceptedWidthPx(),
                                                    request.getAcceptedHeightPx(),
                                                    context
                                            )
                                    );
                                }
                            }
                            listener.onSuccess(result);
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // A null AdError becomes code -1 with an empty message.
                            listener.onFailure(
                                    adError == null ? -1 : adError.getErrorCode(),
                                    adError == null ? "" : adError.getErrorMsg()
                            );
                        }
                    }
            );
        }

        void start() {
            LoadAdParams params = new LoadAdParams();
            Map<String, String> devExtra = new HashMap<>();
            // The query is stored under the "query" key, and these params are sent in loadData
            // together with the ad count.
            devExtra.put("query", request.getQuery());
            params.setDevExtra(devExtra);

            GDTLoadInvocation.run(
                    listener,
                    () -> ad.loadData(request.getAdCount(), params),
                    ad::sendLossNotification
            );
        }
    }
}
