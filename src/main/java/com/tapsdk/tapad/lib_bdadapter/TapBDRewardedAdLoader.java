/*
 * Loads rewarded ads. It checks that the SDK was initialised and that the context is an Activity,
 * then sends self-rendered requests to the native loader with a fullscreen session factory.
 * Otherwise it builds a provider rewarded video ad and configures it from the request before
 * loading. The listener exists before the ad, so two atomic references link them: one holds the ad
 * for onAdLoaded, the other holds the single accepted session, whose sink receives later show,
 * click, reward, skip and close events.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterRewardLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterRewardLoader;
import com.tapsdk.tapad.group.adapter.AdapterRewardSession;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class TapBDRewardedAdLoader implements AdapterRewardLoader {
    @Override
    public void load(
            Context context,
            AdapterRewardLoadRequest request,
            AdapterLoadCallback<AdapterRewardSession> callback
    ) {
        // Both precondition failures report code 9999 through the callback and skip loading.
        if (!TapBDManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "请初始化SDK");
            return;
        }
        if (!(context instanceof Activity)) {
            callback.onFailure(9999, "context必须是Activity");
            return;
        }
        if (request.isSelfRendered()) {
            TapBDNativeLoader.load(
                    context,
                    request.getCommon(),
                    request.getAcceptedImageWidthPx(),
                    request.getAcceptedImageHeightPx(),
                    0L,
                    TapBDNativeFullscreenSession::new,
                    callback
            );
            return;
        }
        // provider lets the listener reach the ad created after it; accepted holds the one session
        // handed to the callback.
        AtomicReference<RewardVideoAd> provider = new AtomicReference<>();
        AtomicReference<TapBDRewardSession> accepted = new AtomicReference<>();
        RewardVideoAd.RewardVideoAdListener listener =
                new RewardVideoAd.RewardVideoAdListener() {
                    // Before a session is accepted, events go to NONE and are dropped.
                    private AdapterAdEventSink sink() {
                        TapBDRewardSession rewardSession = accepted.get();
                        return rewardSession == null
                                ? AdapterAdEventSink.NONE
                                : rewardSession.eventSink();
                    }

                    @Override
                    public void onAdLoaded() {
                        RewardVideoAd ad = provider.get();
                        // Null only if onAdLoaded fires before provider.set below.
                        if (ad == null) {
                            callback.onFailure(-1, "百度激励视频广告对象为空");
                            return;
                        }
                        TapBDRewardSession session = new TapBDRewardSession(ad);
                        // compareAndSet ensures onSuccess is called once; a repeated onAdLoaded
                        // builds a session that is discarded.
                        if (accepted.compareAndSet(null, session)) {
                            callback.onSuccess(Collections.singletonList(session));
                        }
                    }

                    @Override
                    public void playCompletion() {
                        // Completion is reported with a duration of 0.
                        sink().onVideoComplete(0L);
                    }

                    @Override
                    public void onAdShow() {
                        // Show and click pass null because this path exposes no view.
                        sink().onShow(null);
                    }

                    @Override
                    public void onAdClick() {
                        sink().onClick(null);
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                    }

                    @Override
                    public void onAdClose(float skipProgress) {
                        sink().onClose();
                    }

                    @Override
                    public void onAdSkip(float skipProgress) {
                        sink().onSkip();
                    }

                    @Override
                    public void onRewardVerify(boolean success, Map<String, Object> rawReward) {
                        // Amount and name come from the request; the provider's rawReward map is
                        // not read, and fixed values fill the last two arguments.
                        sink().onRewardVerify(
                                success,
                                request.getRewardAmount(),
                                request.getRewardName(),
                                0,
                                ""
                        );
                    }

                    @Override
                    public void onAdFailed(String message) {
                        // A null provider message is replaced with a default text.
                        callback.onFailure(
                                -1,
                                message == null ? "百度激励视频广告加载失败" : message
                        );
                    }
                };
        RewardVideoAd ad = new RewardVideoAd(
                context,
                request.getCommon().getPlacementId(),
                listener
        );
        // Stored before load so that onAdLoaded can find the ad.
        provider.set(ad);
        ad.setShowDialogOnSkip(false);
        // User id and extra info are set only when non-empty.
        if (!request.getUserId().isEmpty()) {
            ad.setUserId(request.getUserId());
        }
        if (!request.getRewardExtra().isEmpty()) {
            ad.setExtraInfo(request.getRewardExtra());
        }
        ad.load();
    }
}
