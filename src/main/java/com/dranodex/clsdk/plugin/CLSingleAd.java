/*
 * Runs the rewarded-video flow in three steps. initAfterRealName starts the ad network with
 * settings from PluginHandler and sets a started flag on success. loadVideoAd fetches a video and
 * keeps it, and showVideoAd plays the kept video and clears it. Both fields live on the single
 * shared instance, so only one loaded video is held at a time. Every result reaches the game
 * through CLSingleSdk's init listener.
 */
package com.dranodex.clsdk.plugin;

import android.app.Activity;

import com.dranodex.clsdk.CLSingleSdk;
import com.dranodex.clsdk.PluginHandler;
import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.utils.LogUtil;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.lib_tapadadapter.TapTapADNManagerHolder;

import java.util.Map;

/**
 * The ad plugin: the rewarded video of the TapTap ad network. Every outcome goes to the init
 * listener with the Advertise the game gave.
 */
public class CLSingleAd {
    private static final CLSingleAd sInstance = new CLSingleAd();

    /**
     * Set only in the init success callback. Until that runs, each load reports onAdLoadFail
     * without contacting the network, and an init failure leaves it false.
     */
    private boolean mStarted;
    /**
     * The one video ready to show. A successful load sets it and showVideoAd clears it.
     */
    private TapRewardVideoAd mVideoAd;

    public static CLSingleAd getInstance() {
        return sInstance;
    }

    /**
     * Starts the ad network with the media settings of cl_single_params_config.properties.
     */
    public void initAfterRealName(Activity activity) {
        // Reads settings loaded by PluginHandler.initConfig. A key that is absent gives a null
        // setting.
        Map<Object, Object> params = PluginHandler.getInstance().getParams();
        // tapad_debug goes through Boolean.parseBoolean, so only a case-insensitive "true" turns
        // debug on. A missing key or "yes" gives false.
        AdapterInitConfig config = new AdapterInitConfig()
                .setMediaId((String) params.get("tapad_media_id"))
                .setMediaName((String) params.get("tapad_media_name"))
                .setMediaKey((String) params.get("tapad_media_key"))
                .setTapClientId((String) params.get("tapad_client_id"))
                .setDebug(Boolean.parseBoolean((String) params.get("tapad_debug")));
        new TapTapADNManagerHolder().initialize(activity, config, new AdapterInitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i("ad init success");
                mStarted = true;
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.e("ad init fail, code = " + code + ", message = " + message);
            }
        });
    }

    public void loadVideoAd(Activity activity, final Advertise advertise) {
        // Fails through the listener rather than throwing, so the game learns of it through the
        // same callback as a network load error.
        if (!mStarted) {
            LogUtil.e("ads are not started yet");
            CLSingleSdk.getInstance().getInitListener().onAdLoadFail(advertise);
            return;
        }
        // The game's Advertise fields map one-to-one onto the request, with rewardCount becoming
        // the reward amount.
        AdRequest request = new AdRequest.Builder()
                .withSpaceId(advertise.getAdSpaceId())
                .withRewardName(advertise.getRewardName())
                .withRewardAmount(advertise.getRewardCount())
                .withExtra(advertise.getExtraInfo())
                .build();
        TapTapADNManagerHolder.getOrCreateAdNative(activity).loadRewardVideoAd(request,
                new TapAdNative.AdListener<TapRewardVideoAd>() {
                    @Override
                    public void onAdLoad(TapRewardVideoAd ad) {
                        // Replaces any earlier video that was never shown, so only the latest load
                        // can be played.
                        mVideoAd = ad;
                        CLSingleSdk.getInstance().getInitListener().onAdLoaded(advertise);
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.e("video ad load fail, code = " + code + ", message = " + message);
                        CLSingleSdk.getInstance().getInitListener().onAdLoadFail(advertise);
                    }
                });
    }

    /**
     * Shows the loaded video once; with none loaded it reports onAdShowFail.
     */
    public void showVideoAd(Activity activity, final Advertise advertise) {
        if (null == mVideoAd) {
            LogUtil.e("no video ad loaded");
            CLSingleSdk.getInstance().getInitListener().onAdShowFail(advertise);
            return;
        }
        // Clearing the field before showing means a second call, even during playback, finds
        // nothing and reports onAdShowFail instead of replaying this ad.
        TapRewardVideoAd ad = mVideoAd;
        mVideoAd = null;
        ad.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                CLSingleSdk.getInstance().getInitListener().onAdShow(advertise);
            }

            @Override
            public void onAdClick() {
                CLSingleSdk.getInstance().getInitListener().onAdClick(advertise);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Only a verified reward produces onAdReward. The amount and name the network
                // reports are ignored, and the game's own Advertise is passed instead.
                if (rewardVerify) {
                    CLSingleSdk.getInstance().getInitListener().onAdReward(advertise);
                }
            }

            @Override
            public void onAdClose() {
                // Reported whether or not a reward was verified.
                CLSingleSdk.getInstance().getInitListener().onAdClose(advertise);
            }
        });
        ad.showRewardVideoAd(activity);
    }
}
