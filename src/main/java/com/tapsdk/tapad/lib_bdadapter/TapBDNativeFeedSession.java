/*
 * Wraps one native feed response from the Baidu mobile ads SDK behind the adapter's feed-session
 * interface. Getters read creative fields straight from the held response and fall back to empty
 * strings, zero or empty lists when it is gone. destroy() clears the response, so every later
 * getter, bid report and download-status callback takes that fallback path. getMediaView() and
 * bind() connect the response to views. They forward its video, exposure, click and download
 * callbacks to whichever event sink is set at the moment each callback fires.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterAppComplianceInfo;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeImage;
import com.tapsdk.tapad.lib_bdadapter.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TapBDNativeFeedSession implements AdapterNativeFeedSession {

    /**
     * Held weakly so the session does not pin the caller's context; getMediaView returns null once
     * it has been collected.
     */
    private final WeakReference<Context> conRef;
    @Nullable
    private NativeResponse ad;
    @NonNull
    private AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;

    TapBDNativeFeedSession(@Nullable NativeResponse ad, @Nullable Context context) {
        this.ad = ad;
        this.conRef = new WeakReference<>(context);
    }


    @Override
    public void setEventSink(@Nullable AdapterAdEventSink sink) {
        eventSink = sink != null ? sink : AdapterAdEventSink.NONE;
    }

    @NonNull
    @Override
    public Map<String, Object> getMetadata() {
        Map<String, Object> map = new HashMap<>();
        if (ad != null) {
            // Only the request id is copied from the response, then passed through
            // AdapterAdMetadata.fromProvider.
            map.put("request_id", ad.getAdDataForKey("request_id"));
        }
        return AdapterAdMetadata.fromProvider(map);
    }

    @NonNull
    @Override
    public String getIconUrl() {
        return ad != null ? ad.getIconUrl() : "";
    }

    @Override
    public float getScore() {
        return 0f;
    }

    @NonNull
    @Override
    public List<AdapterNativeImage> getImages() {
        List<AdapterNativeImage> images = new ArrayList<>();
        if (ad != null) {
            // At most one image: the main picture URL with its reported width and height.
            images.add(AdapterNativeImage.fromProviderUrl(ad.getImageUrl(), ad.getMainPicWidth(), ad.getMainPicHeight()));
        }
        return images;
    }

    @NonNull
    @Override
    public String getTitle() {
        return ad != null ? ad.getTitle() : "";
    }

    @NonNull
    @Override
    public String getDescription() {
        return ad != null ? ad.getDesc() : "";
    }

    @NonNull
    @Override
    public String getApkSize() {
        return "";
    }

    @Override
    public long getApkSizeBytes() {
        // The byte size comes from the response, while getApkSize() always returns an empty
        // string, so callers needing a size must use this value.
        return ad != null ? ad.getAppSize() : 0;
    }

    @Override
    public int getInteractionType() {
        // Action type 2 from the response maps to interaction type 1; any other value, or a
        // destroyed session, maps to 0.
        if (ad != null && ad.getAdActionType() == 2) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getImageMode() {
        // Video material gives image mode 2; any other material, or a destroyed session, gives 1.
        if (ad != null && ad.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
            return 2;
        }
        return 1;
    }

    @NonNull
    @Override
    public AdapterAppComplianceInfo getComplianceInfo() {

        if (ad == null) {
            return AdapterAppComplianceInfo.EMPTY;
        }

        return new AdapterAppComplianceInfo(
                ad.getBrandName(),
                ad.getAppVersion(),
                ad.getPublisher(),
                ad.getAppPrivacyLink(),
                ad.getAppFunctionLink(),
                ad.getAppPermissionLink(),
                ad.getAdLogoUrl()
        );

    }

    @Nullable
    @Override
    public View getMediaView() {

        Context context = conRef.get();
        if (context == null) {
            return null;
        }

        // A new player view is built on every call, each wired to the same sink through its own
        // listener.
        XNativeView xNativeView = new XNativeView(context);
        xNativeView.setShowProgress(true);
        xNativeView.setProgressBarColor(Color.GRAY);
        xNativeView.setProgressBackgroundColor(Color.BLACK);
        xNativeView.setProgressHeightInDp(1);

        // 物料设置
        xNativeView.setNativeItem(ad);
        // 仅XNativeView需要设置
        xNativeView.setUseDownloadFrame(true);
        //静音
        xNativeView.setVideoMute(true);

        xNativeView.setNativeVideoListener(new INativeVideoListener() {
            @Override
            public void onRenderingStart() {
                eventSink.onVideoStart();
            }

            @Override
            public void onPause() {
                eventSink.onVideoPause();
            }

            @Override
            public void onResume() {
                eventSink.onVideoResume();
            }

            @Override
            public void onCompletion() {
                // Duration is read only when playback completes; a session destroyed by then
                // reports 0.
                eventSink.onVideoComplete(ad != null ? ad.getDuration() : 0);
            }

            @Override
            public void onError() {
                // Player errors carry no detail, so the failure always uses code 0 and a fixed
                // message.
                eventSink.onVideoFailure(0, "native video error");
            }
        });

        xNativeView.render();

        return xNativeView;

    }


    @Override
    public synchronized void bind(
            @NonNull Activity activity,
            @NonNull AdapterNativeFeedBinding binding) {

        FrameLayout container = binding.getContainer();

        List<View> clickViews = binding.getClickViews();
        List<View> creativeViews = binding.getCreativeViews();

        // When the ad was destroyed or the binding has no container, nothing is installed or
        // registered.
        if (ad == null || container == null) {
            return;
        }

        // A fresh FrameLayout is handed to the binding as the provider container, while
        // interaction is registered on the binding's own container below.
        FrameLayout nativeAdContainer = new FrameLayout(activity);
        binding.installProviderContainer(nativeAdContainer);

        ad.registerViewForInteraction(container, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {

            // Lets onDownloadStart fire only once per download run; it is reset on any status
            // outside 0..100, so a restarted download reports start again.
            private final AtomicBoolean downloadStart = new AtomicBoolean();
            // Last computed progress in bytes, reused by the pause and failure reports.
            private long curBytes;

            @Override
            public void onAdClick() {

                eventSink.onClick(null);
            }

            @Override
            public void onADExposed() {
                // The exposure event names the registered container as the shown view.
                eventSink.onShow(container);
            }

            @Override
            public void onADExposureFailed(int reason) {
            }

            @Override
            public void onADStatusChanged() {
                // 0..100 is the download percentage; 101..104 are complete, paused, installed and failed.
                // A destroyed session has no response to read, so it reports nothing.
                if (ad == null) {
                    return;
                }
                int status = ad.getDownloadStatus();
                if (status >= 0 && status <= 100) {
                    if (downloadStart.compareAndSet(false, true)) {
                        eventSink.onDownloadStart(ad.getAppSize(), ad.getBrandName(), "");
                    }
                    // Example: size 1050 at status 40 gives 1050 / 100 = 10, times 40 = 400;
                    // because the division truncates, status 100 gives 1000 rather than 1050.
                    curBytes = (ad.getAppSize() / 100) * status;
                    eventSink.onDownloadProgress(ad.getAppSize(), ad.getAppSize(), curBytes, ad.getBrandName(), "");
                } else {
                    downloadStart.set(false);
                    if (status == 101) {
                        eventSink.onDownloadComplete(ad.getAppSize(), ad.getAppSize(), ad.getBrandName(), "");
                    }
                    if (status == 102) {
                        eventSink.onDownloadPause(ad.getAppSize(), ad.getAppSize(), curBytes, ad.getBrandName(), "");
                    }
                    if (status == 103) {
                        // 安装
                        eventSink.onInstalled(ad.getAppSize(), ad.getBrandName(), "");
                    }
                    if (status == 104) {
                        eventSink.onDownloadFailure(ad.getAppSize(), ad.getAppSize(), curBytes, ad.getBrandName(), "", 0, "");
                    }
                }
            }

            @Override
            public void onAdUnionClick() {
            }

            @Override
            public void adActRewardSuccess() {
            }

            @Override
            public void adActReward(int distributeType) {
            }
        });

    }


    @Override
    public void destroy() {
        // After this, isValid() is false, getters and bid reports fall back to defaults, and
        // listeners already bound stop reporting download status.
        this.ad = null;
    }

    @Override
    public boolean isValid() {
        return ad != null;
    }

    @Override
    public long getPrice() {

        if (ad == null) {
            return 0;
        }

        long price = 0;

        try {
            // "150" gives 150; a non-numeric or null level throws, the exception is ignored, and
            // the price stays 0.
            price = Long.parseLong(ad.getECPMLevel());
        } catch (RuntimeException ignore) {
        }

        return price;

    }

    @Override
    public void sendWin(long secondPrice, long winPrice, @Nullable String followBidder) {
        if (ad != null) {
            // The win report is built by Utils.getSecondInfo from both prices; followBidder is not
            // passed on.
            ad.biddingSuccess(Utils.getSecondInfo(secondPrice, winPrice), null);
        }
    }

    @Override
    public void sendLoss(long winPrice, @Nullable String lossReason, @Nullable String winBidder) {
        if (ad != null) {
            // The loss report is built from the win price, loss reason and winning bidder.
            this.ad.biddingFail(Utils.getWinInfo(winPrice, lossReason, winBidder), null);
        }
    }

}
