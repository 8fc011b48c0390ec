/*
 * Loads a GDT rewarded ad for the adapter layer and reports the result through the
 * AdapterLoadCallback. load checks the shared init flag, then sends self-rendered requests through
 * a NativeUnifiedAD whose first ad becomes a TapGDTNativeFullscreenSession, and all other requests
 * through a hosted RewardVideoAD wrapped in a TapGDTRewardSession. In the hosted path, the
 * listener and the loading code share two AtomicReferences: one holds the ad object so onADLoad
 * can wrap it, and the other holds the accepted session so that later exposure, reward, click,
 * close and error events reach that session's event sink. Both paths pass the load call and the
 * ad's loss-notification method to GDTLoadInvocation.run.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterRewardLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterRewardLoader;
import com.tapsdk.tapad.group.adapter.AdapterRewardSession;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Rewarded ad loader for GDT: self-rendered requests load a {@link NativeUnifiedAD},
 * all others load a hosted {@link RewardVideoAD}.
 */
public final class TapGDTRewardedAdLoader implements AdapterRewardLoader
{
    @Override
    public void load(Context context,
                     AdapterRewardLoadRequest request,
                     AdapterLoadCallback<AdapterRewardSession> callback)
    {
        // When the shared init flag is false, no GDT object is built and the caller gets code 9999
        // straight away.
        if (!TapGDTManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "gdt sdk not init");
            return;
        }
        // The early return keeps the two paths exclusive, so a self-rendered request never creates
        // a RewardVideoAD.
        if (request.isSelfRendered()) {
            loadSelfRendered(context, request, callback);
            return;
        }
        loadHosted(context, request, callback);
    }

    private void loadSelfRendered(Context context,
                                  AdapterRewardLoadRequest request,
                                  AdapterLoadCallback<AdapterRewardSession> callback)
    {
        // The listener closes over callback, so whichever of onNoAD or onADLoaded fires settles
        // this load.
        NativeUnifiedAD unifiedAd = new NativeUnifiedAD(context,
                request.getCommon().getPlacementId(),
                new NativeADUnifiedListener()
                {
                    @Override
                    public void onNoAD(AdError error)
                    {
                        // A null error is mapped to code -1 with an empty message, so the callback
                        // gets values either way.
                        callback.onFailure(
                                error == null ? -1 : error.getErrorCode(),
                                error == null ? "" : error.getErrorMsg());
                    }

                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> ads)
                    {
                        // Only the first ad in the list is used; a null list, an empty list or a
                        // null first entry is reported as a failure with code 9999, so onSuccess
                        // receives exactly one session.
                        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                            callback.onFailure(9999, "广告拉取为空");
                            return;
                        }
                        callback.onSuccess(
                                Collections.singletonList(
                                        new TapGDTNativeFullscreenSession(ads.get(0))));
                    }
                });
        // The ad count is read from the request inside the lambda, when the load action is run.
        GDTLoadInvocation.run(callback,
                () -> unifiedAd.loadData(request.getCommon().getAdCount()),
                unifiedAd::sendLossNotification);
    }

    private void loadHosted(Context context,
                            AdapterRewardLoadRequest request,
                            AdapterLoadCallback<AdapterRewardSession> callback)
    {
        // The session is created once on onADLoad; later listener callbacks are
        // routed to that session's event sink, or dropped before it exists.
        final AtomicReference<RewardVideoAD> adProvider = new AtomicReference<>();
        final AtomicReference<TapGDTRewardSession> acceptedSession = new AtomicReference<>();
        RewardVideoADListener listener = new RewardVideoADListener()
        {
            // Before a session is accepted this returns NONE, so early events are absorbed without
            // a null check in each callback.
            private AdapterAdEventSink sink()
            {
                TapGDTRewardSession session = acceptedSession.get();
                return session == null
                        ? AdapterAdEventSink.NONE
                        : session.eventSink();
            }

            @Override
            public void onADLoad()
            {
                // adProvider is filled right after the RewardVideoAD is constructed, so it is null
                // here only if onADLoad fires before that assignment.
                RewardVideoAD rewardAd = adProvider.get();
                if (rewardAd == null) {
                    callback.onFailure(-1,
                            "GDT 激励视频广告对象为空");
                    return;
                }
                TapGDTRewardSession session = new TapGDTRewardSession(rewardAd);
                // compareAndSet from null lets only the first onADLoad report success; a repeated
                // call builds a session that is then discarded.
                if (acceptedSession.compareAndSet(null, session)) {
                    callback.onSuccess(Collections.singletonList(session));
                }
            }

            @Override
            public void onVideoCached()
            {
            }

            @Override
            public void onADShow() {}

            @Override
            public void onADExpose()
            {
                // The impression is reported from the exposure callback, since onADShow does
                // nothing.
                sink().onShow(null);
            }

            @Override
            public void onReward(Map<String, Object> map)
            {
                // The reward is reported as verified, using the amount and name from the request;
                // the map GDT passes in is not read.
                sink().onRewardVerify(
                        true, request.getRewardAmount(), request.getRewardName(), 0, "");
            }

            @Override
            public void onADClick()
            {
                sink().onClick(null);
            }

            @Override
            public void onVideoComplete()
            {
                sink().onVideoComplete(0L);
            }

            @Override
            public void onADClose()
            {
                sink().onClose();
            }

            @Override
            public void onError(AdError error)
            {
                // As in the self-rendered path, a null error becomes code -1 with an empty
                // message.
                int code = error == null ? -1 : error.getErrorCode();
                String msg = error == null ? "" : error.getErrorMsg();
                TapGDTRewardSession session = acceptedSession.get();
                // Before a session exists, the error fails the load; afterwards it is reported as
                // a render failure on that session's sink.
                if (session == null) {
                    callback.onFailure(code, msg);
                } else {
                    session.eventSink().onRenderFailure(null, code, msg);
                }
            }
        };

        RewardVideoAD rewardVideoAD = new RewardVideoAD(
                context, request.getCommon().getPlacementId(), listener);
        // This must happen before loadAD is called, so that onADLoad can find the object it wraps.
        adProvider.set(rewardVideoAD);
        // The request's reward extra and user id go into the server-side verification options
        // before the load starts.
        rewardVideoAD.setServerSideVerificationOptions(
                new ServerSideVerificationOptions.Builder()
                        .setCustomData(request.getRewardExtra())
                        .setUserId(request.getUserId())
                        .build());
        GDTLoadInvocation.run(callback,
                rewardVideoAD::loadAD, rewardVideoAD::sendLossNotification);
    }
}
