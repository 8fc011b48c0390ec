/*
 * Wraps one provider native ad response as an adapter native creative session. It exposes the ad's
 * text, image, compliance and bidding data, binds the ad to a container with click and download
 * views, drives an optional video view, and forwards provider callbacks to an event sink. A
 * subclass creates the root with createInteractionRoot, may obtain the media view, then calls
 * bindNative once; updateInteractionViews can re-register views later. Provider callbacks and
 * setters go through onMain, so the playback, download and click state they change is touched on
 * the main thread. After destroy sets released, events stop and cleanup runs on the main thread.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterAppComplianceInfo;
import com.tapsdk.tapad.group.adapter.AdapterNativeClickSource;
import com.tapsdk.tapad.group.adapter.AdapterNativeCreativeSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeImage;
import com.tapsdk.tapad.lib_bdadapter.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class TapBDNativeSession implements AdapterNativeCreativeSession {
    private final WeakReference<Context> context;
    /**
     * Set once by destroy. Callbacks, onMain, setters and bidding calls check it so nothing
     * reaches the sink after teardown.
     */
    private final AtomicBoolean released = new AtomicBoolean();

    /**
     * Volatile because getters and isValid may read it from any thread, while destroy's cleanup
     * nulls it on the main thread.
     */
    private volatile NativeResponse ad;

    /**
     * Starts as NONE, so events raised before setEventSink are dropped.
     */
    private volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;
    /**
     * Views currently wired for click tracking; updateInteractionViews compares against this list
     * to detach views that were dropped.
     */
    private List<View> registeredViews = Collections.emptyList();
    /**
     * Last view the click-source observer reported. onAdClick consumes it, and the weak reference
     * does not keep a removed view alive.
     */
    private WeakReference<View> pendingClickSource = new WeakReference<>(null);
    private FrameLayout container;
    private TapBDNativeAttribution attribution;
    private XNativeView mediaView;
    private boolean muted;
    /**
     * videoStarted separates the first start from later resumes; videoCompleted makes completion
     * one-shot and freezes playback changes afterwards.
     */
    private boolean videoStarted;
    private boolean videoPlaying;
    private boolean videoCompleted;
    /**
     * corePaused comes from setVideoPaused and the two window flags come from privacyListener; if
     * any of the three is true, playback is held paused.
     */
    private boolean corePaused;
    private boolean firstFrameRendered;
    private boolean downloadStarted;
    /**
     * Last computed progress in bytes, reused by the pause and failure reports, which carry no
     * progress of their own.
     */
    private long downloadBytes;
    private boolean downloadWindowOpen;
    private boolean permissionWindowOpen;
    private final INativeVideoListener videoListener = new INativeVideoListener() {
        @Override
        public void onRenderingStart() {
            onMain(() -> {
                // Marks that a real frame was shown, so onResume only reports playing after
                // rendering has begun.
                firstFrameRendered = true;
                onPlaying();
            });
        }

        @Override
        public void onError() {
            onMain(() -> {
                videoPlaying = false;
                eventSink.onVideoFailure(-1, "百度自渲染视频播放失败");
            });
        }

        @Override
        public void onCompletion() {
            onMain(() -> {
                // Ignores repeated completion callbacks so onVideoComplete fires once; the
                // duration sent is getDurationMillis, which returns 0.
                if (videoCompleted) {
                    return;
                }
                videoCompleted = true;
                videoPlaying = false;
                eventSink.onVideoComplete(getDurationMillis());
            });
        }

        @Override
        public void onPause() {
            onMain(() -> {
                // Only a playing video reports a pause, so the pause() calls made by
                // applyPlaybackState do not produce duplicate events.
                if (videoPlaying) {
                    videoPlaying = false;
                    eventSink.onVideoPause();
                }
            });
        }

        @Override
        public void onResume() {
            onMain(() -> {
                if (firstFrameRendered) {
                    onPlaying();
                }
            });
        }
    };
    private final NativeResponse.AdInteractionListener interactionListener = new NativeResponse.AdInteractionListener() {
        @Override
        public void onADExposed() {
            // container is the root given to bindNative, so exposure events carry the bound root.
            onMain(() -> eventSink.onShow(container));
        }

        @Override
        public void onADExposureFailed(int reason) {
            onMain(() -> eventSink.onInvalidShow(
                    container,
                    "baidu_exposure_failed",
                    reason
            ));
        }

        @Override
        public void onADStatusChanged() {
            // Any status change re-reads the download status and reports it through
            // reportDownload.
            onMain(TapBDNativeSession.this::reportDownload);
        }

        @Override
        public void adActReward(int distributeType) {
        }

        @Override
        public void adActRewardSuccess() {
        }

        @Override
        public void onAdClick() {
            onMain(() -> {
                // The source is cleared before reporting so a later click with no new touch
                // reports null. A source that is no longer registered is also reported as null.
                View source = pendingClickSource.get();
                pendingClickSource.clear();
                eventSink.onClick(registeredViews.contains(source) ? source : null);
            });
        }

        @Override
        public void onAdUnionClick() {
        }
    };
    /**
     * While the provider's download or permission window is shown, the video is paused; closing it
     * re-evaluates the state, so playback resumes only if no other pause reason remains.
     */
    private final NativeResponse.AdDownloadWindowListener privacyListener = new NativeResponse.AdDownloadWindowListener() {
        @Override
        public void adDownloadWindowShow() {
            onMain(() -> {
                downloadWindowOpen = true;
                applyPlaybackState();
            });
        }

        @Override
        public void adDownloadWindowClose() {
            onMain(() -> {
                downloadWindowOpen = false;
                applyPlaybackState();
            });
        }

        @Override
        public void onADPermissionShow() {
            onMain(() -> {
                permissionWindowOpen = true;
                applyPlaybackState();
            });
        }

        @Override
        public void onADPermissionClose() {
            onMain(() -> {
                permissionWindowOpen = false;
                applyPlaybackState();
            });
        }

        @Override
        public void onADPrivacyClick() {
        }

        @Override
        public void onADFunctionClick() {
        }
    };

    TapBDNativeSession(NativeResponse ad, Context context) {
        this.ad = ad;
        this.context = new WeakReference<>(context);
    }

    /**
     * Video material is always supported; NORMAL material only with a non-empty image URL, so a
     * NORMAL ad with a null URL returns false. Any other material type returns false.
     */
    static boolean supports(NativeResponse ad) {
        if (ad == null) {
            return false;
        }
        NativeResponse.MaterialType material = ad.getMaterialType();
        return material == NativeResponse.MaterialType.VIDEO
                || material == NativeResponse.MaterialType.NORMAL && !value(ad.getImageUrl()).isEmpty();
    }

    @Override
    public void setEventSink(AdapterAdEventSink sink) {
        // After destroy the sink stays NONE, and a null sink also becomes NONE, so event calls
        // never need a null check.
        eventSink = released.get() || sink == null ? AdapterAdEventSink.NONE : sink;
    }

    @Override
    public Map<String, Object> getMetadata() {
        // Reads ad into a local once because destroy may null the field between checks.
        NativeResponse current = ad;
        if (current == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> raw = new HashMap<>();
        raw.put("request_id", current.getAdDataForKey("request_id"));
        return AdapterAdMetadata.fromProvider(raw);
    }

    @Override
    public String getIconUrl() {
        return ad == null ? "" : value(ad.getIconUrl());
    }

    @Override
    public String getTitle() {
        return ad == null ? "" : value(ad.getTitle());
    }

    @Override
    public String getDescription() {
        return ad == null ? "" : value(ad.getDesc());
    }

    @Override
    public long getApkSizeBytes() {
        // A negative provider size is clamped to 0.
        return ad == null ? 0L : Math.max(0L, ad.getAppSize());
    }

    @Override
    public List<AdapterNativeImage> getImages() {
        NativeResponse current = ad;
        // With no image URL the list is empty; otherwise it holds one image whose width and height
        // are clamped at 0.
        if (current == null || value(current.getImageUrl()).isEmpty()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new AdapterNativeImage(
                current.getImageUrl(),
                Math.max(0, current.getMainPicWidth()),
                Math.max(0, current.getMainPicHeight())
        ));
    }

    // 1 = app download, 0 = other
    @Override
    public int getInteractionType() {
        // Only provider action type 2 maps to 1.
        return ad != null && ad.getAdActionType() == 2
                ? 1
                : 0;
    }

    // 2 = video, 1 = image
    @Override
    public int getImageMode() {
        return ad != null && ad.getMaterialType() == NativeResponse.MaterialType.VIDEO
                ? 2
                : 1;
    }

    @Override
    public long getDurationMillis() {
        return 0L;
    }

    @Override
    public AdapterAppComplianceInfo getComplianceInfo() {
        NativeResponse current = ad;
        return current == null ? AdapterAppComplianceInfo.EMPTY : new AdapterAppComplianceInfo(
                current.getBrandName(),
                current.getAppVersion(),
                current.getPublisher(),
                current.getAppPrivacyLink(),
                current.getAppFunctionLink(),
                current.getAppPermissionLink(),
                current.getBaiduLogoUrl()
        );
    }

    /**
     * Binds once. A non-null container marks the session as bound, so a second call throws, as
     * does a call after release. The privacy listener and attribution are attached first, then
     * views are registered, then an already created media view is reported, rendered, and given
     * the current pause state, so a pause requested before binding still applies.
     */
    final void bindNative(
            FrameLayout root,
            TapBDNativeAttribution attribution,
            List<View> clicks,
            List<View> creatives,
            List<View> directDownloads
    ) {
        NativeResponse current = ad;
        if (current == null || released.get() || container != null) {
            throw new IllegalStateException("Baidu native ad is unavailable or already bound");
        }
        // Must be set before updateInteractionViews, which returns false while container is null.
        container = root;
        current.setAdPrivacyListener(privacyListener);
        this.attribution = attribution;
        attribution.bind();
        updateInteractionViews(clicks, creatives, directDownloads);
        if (mediaView != null) {
            eventSink.onViewAcquired(mediaView);
            mediaView.render();
            applyPlaybackState();
        }
    }

    /**
     * Throws the same error whether the session was released or the ad is already gone.
     */
    final NativeResponse requireAd() {
        if (released.get()) {
            throw new IllegalStateException("Baidu native ad released");
        }
        NativeResponse current = ad;
        if (current == null) {
            throw new IllegalStateException("Baidu native ad released");
        }
        return current;
    }

    /**
     * Root that forgets the pending click source on each new ACTION_DOWN, so a click is attributed
     * only to a view reported during the current gesture. While either provider window is open,
     * touches keep the earlier source.
     */
    final FrameLayout createInteractionRoot(Context context) {
        return new FrameLayout(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                        && !downloadWindowOpen
                        && !permissionWindowOpen) {
                    pendingClickSource.clear();
                }
                return super.dispatchTouchEvent(event);
            }
        };
    }

    final View obtainMediaView(Context context) {
        NativeResponse current = requireAd();
        // Image ads get null. For video ads the view is created once and reused, and the mute
        // state set earlier is applied at creation.
        if (getImageMode() != 2) {
            return null;
        }
        if (mediaView == null) {
            mediaView = new XNativeView(context);
            mediaView.setNativeItem(current);
            mediaView.setVideoMute(muted);
            mediaView.setShowProgress(false);
            mediaView.setUseDownloadFrame(true);
            mediaView.setNativeVideoListener(videoListener);
        }
        return mediaView;
    }

    /**
     * Download views are de-duplicated first. Click views are clicks plus creatives minus any
     * download view, so a view in both lists is registered only for download. Example: clicks [A,
     * B], creatives [B, C], downloads [C] gives downloads [C], clickable [A, B] and tracked views
     * [A, B, C]. Returns false before binding or after release.
     */
    final boolean updateInteractionViews(
            List<View> clicks, List<View> creatives, List<View> directDownloads) {
        NativeResponse current = ad;
        if (current == null || released.get() || container == null) {
            return false;
        }
        List<View> downloadViews = distinct(directDownloads, Collections.emptyList());
        List<View> clickableViews = distinct(clicks, creatives);
        clickableViews.removeAll(downloadViews);
        List<View> nextClicks = distinct(clickableViews, downloadViews);
        // Views that are no longer tracked lose their observer and click listener.
        for (View old : registeredViews) {
            if (!nextClicks.contains(old)) {
                AdapterNativeClickSource.observe(old, null);
                old.setOnClickListener(null);
            }
        }
        // A pending source that is no longer registered cannot be reported, so it is dropped.
        if (!nextClicks.contains(pendingClickSource.get())) {
            pendingClickSource.clear();
        }
        registeredViews = nextClicks;
        for (View view : nextClicks) {
            // Each tracked view records itself as the pending source when the observer fires,
            // unless the session is already released.
            AdapterNativeClickSource.observe(view, source -> {
                if (!released.get()) {
                    pendingClickSource = new WeakReference<>(source);
                }
            });
        }
        // Re-registers with the provider on every call, using the same container and interaction
        // listener.
        current.registerViewForInteraction(
                container,
                clickableViews,
                downloadViews,
                interactionListener
        );
        return true;
    }

    /**
     * Merges two lists in first-seen order, skipping null lists, null entries and repeats as
     * judged by List.contains.
     */
    private static List<View> distinct(List<View> first, List<View> second) {
        List<View> result = new ArrayList<>();
        for (List<View> views : Arrays.asList(first, second)) {
            if (views == null) {
                continue;
            }
            for (View view : views) {
                if (view != null && !result.contains(view)) {
                    result.add(view);
                }
            }
        }
        return result;
    }

    @Override
    public boolean supportsVideoMuteControl() {
        return true;
    }

    /**
     * The value is kept so obtainMediaView applies it to a view created later.
     */
    public void setVideoMuted(boolean muted) {
        onMain(() -> {
            this.muted = muted;
            if (mediaView != null) {
                mediaView.setVideoMute(muted);
            }
        });
    }

    @Override
    public boolean setVideoPaused(boolean paused) {
        // Always returns true. After release nothing is posted; otherwise the request is stored
        // and applied on the main thread.
        if (released.get()) {
            return true;
        }
        onMain(() -> {
            corePaused = paused;
            applyPlaybackState();
        });
        return true;
    }

    private boolean shouldPause() {
        return corePaused || downloadWindowOpen || permissionWindowOpen;
    }

    private void applyPlaybackState() {
        // Does nothing before a media view exists, after completion, or after release.
        if (mediaView == null || videoCompleted || released.get()) {
            return;
        }
        if (shouldPause()) {
            mediaView.pause();
        } else {
            mediaView.resume();
        }
    }

    /**
     * Runs on first render and on resume. If a pause reason holds, it pauses instead of reporting.
     * The first call reports prepared then start; a later call after a pause reports resume.
     */
    private void onPlaying() {
        if (videoCompleted) {
            return;
        }
        if (shouldPause()) {
            if (mediaView != null) {
                mediaView.pause();
            }
            return;
        }
        if (!videoStarted) {
            videoStarted = true;
            videoPlaying = true;
            eventSink.onVideoPrepared();
            eventSink.onVideoStart();
        } else if (!videoPlaying) {
            videoPlaying = true;
            eventSink.onVideoResume();
        }
    }

    /**
     * Runs only for download ads. A progress status produces a start event the first time and a
     * percentage event every time. Any other status resets downloadStarted, so progress after a
     * pause or failure reports a fresh start; statuses outside the listed ones only reset it.
     */
    private void reportDownload() {
        NativeResponse current = ad;
        if (current == null
                || getInteractionType() != 1) {
            return;
        }
        // 0..100: progress percent; 101 complete, 102 paused, 103 installed, 104 failed
        int status = current.getDownloadStatus();
        long size = getApkSizeBytes();
        // The brand name fills the package-name arguments.
        String packageName = value(current.getBrandName());
        if (status >= 0 && status <= 100) {
            if (!downloadStarted) {
                downloadStarted = true;
                eventSink.onDownloadStart(size, packageName, "");
            }
            // Multiplying before dividing keeps precision: size 50,000,000 at status 40 gives
            // 20,000,000 bytes.
            downloadBytes = size * status / 100L;
            eventSink.onDownloadProgressPercent(
                    status,
                    size,
                    size,
                    downloadBytes,
                    packageName,
                    ""
            );
        } else {
            downloadStarted = false;
            if (status == 101) {
                eventSink.onDownloadComplete(size, size, packageName, "");
            } else if (status == 102) {
                eventSink.onDownloadPause(size, size, downloadBytes, packageName, "");
            } else if (status == 103) {
                eventSink.onInstalled(size, packageName, "");
            } else if (status == 104) {
                eventSink.onDownloadFailure(size, size, downloadBytes, packageName, "", -1, "百度下载失败");
            }
        }
    }

    /**
     * Drops the action after release. On the main thread it runs inline; otherwise it is posted
     * and checks released again when it runs, since destroy may have run in between.
     */
    private void onMain(Runnable action) {
        if (released.get()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!released.get()) {
                    action.run();
                }
            });
        }
    }

    /**
     * compareAndSet makes teardown run once. The sink is replaced at once so no event is reported
     * while cleanup waits to run on the main thread, which it needs because it touches views. Each
     * provider call is wrapped by safely so one failure does not skip the remaining steps.
     */
    @Override
    public void destroy() {
        if (!released.compareAndSet(false, true)) {
            return;
        }
        eventSink = AdapterAdEventSink.NONE;
        Runnable cleanup = () -> {
            TapBDNativeAttribution currentAttribution = attribution;
            if (currentAttribution != null) {
                safely("attribution", currentAttribution::release);
            }
            attribution = null;
            NativeResponse current = ad;
            // The field is cleared first; the local copy keeps the response for the provider
            // release calls below.
            ad = null;
            pendingClickSource.clear();
            for (View view : registeredViews) {
                AdapterNativeClickSource.observe(view, null);
                view.setOnClickListener(null);
            }
            registeredViews = Collections.emptyList();
            if (mediaView != null) {
                safely("video listener", () ->
                        mediaView.setNativeVideoListener(null));
                safely("video stop", mediaView::stop);
                // The media view is detached from whatever parent holds it before the reference is
                // dropped.
                ViewParent parent = mediaView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mediaView);
                }
                mediaView = null;
            }
            if (current != null) {
                safely("privacy listener", () -> current.setAdPrivacyListener(null));
                safely("impression task", current::clearImpressionTaskWhenBack);
                if (container != null) {
                    safely("native view", () -> current.stopNativeView(container));
                }
            }
            container = null;
            context.clear();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cleanup.run();
        } else {
            new Handler(Looper.getMainLooper()).post(cleanup);
        }
    }

    /**
     * Any Throwable from a release step is logged as a warning and swallowed.
     */
    private static void safely(String operation, Runnable cleanup) {
        try {
            cleanup.run();
        } catch (Throwable error) {
            Log.w("TapBDNativeSession", "Failed to release " + operation, error);
        }
    }

    @Override
    public boolean isValid() {
        NativeResponse current = ad;
        Context currentContext = context.get();
        // Valid only while not released, the ad is present, the weakly held context is still
        // alive, and the provider reports the ad available.
        return !released.get()
                && current != null
                && currentContext != null
                && current.isAdAvailable(currentContext);
    }

    @Override
    public long getPrice() {
        NativeResponse current = ad;
        if (current == null) {
            return 0L;
        }
        try {
            // A null or non-numeric ECPM string makes Long.parseLong throw NumberFormatException,
            // which yields 0.
            return Long.parseLong(current.getECPMLevel());
        } catch (NumberFormatException exception) {
            return 0L;
        }
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder) {
        // Bidding results are sent only while the ad is present and the session is not released.
        if (ad != null && !released.get()) {
            ad.biddingSuccess(Utils.getSecondInfo(secondPrice, winPrice), null);
        }
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder) {
        if (ad != null && !released.get()) {
            ad.biddingFail(Utils.getWinInfo(winPrice, lossReason, winBidder), null);
        }
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }
}
