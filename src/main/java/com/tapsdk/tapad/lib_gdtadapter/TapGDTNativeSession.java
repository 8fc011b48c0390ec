/*
 * Base for the GDT self-rendered sessions, holding one NativeUnifiedADData and answering the
 * host's metadata queries from it. Calls are expected in this order: createInteractionRoot,
 * optionally obtainMediaView, bindNative once, then any number of updateInteractionViews, ending
 * with destroy. A touch on a registered view is recorded in pendingClickSource, and GDT's click
 * callback reports that view. So container, registeredViews and pendingClickSource form one state
 * shared by the view observers and the two GDT listeners. Every getter copies ad into a local
 * first, because destroy sets it to null.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeAdContainer;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterAppComplianceInfo;
import com.tapsdk.tapad.group.adapter.AdapterNativeClickSource;
import com.tapsdk.tapad.group.adapter.AdapterNativeCreativeSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeImage;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base session for one GDT NativeUnifiedADData, the twin of TapBDNativeSession: the ad is bound in
 * a NativeAdContainer, its video plays in a MediaView, and its events go to the sink until destroy.
 */
abstract class TapGDTNativeSession implements AdapterNativeCreativeSession {
    /**
     * Held weakly so the session does not keep an Activity alive; context() may return null once
     * it has been collected.
     */
    private final WeakReference<Context> context;
    /**
     * Set once by destroy. bindNative, updateInteractionViews, setEventSink and isValid all check
     * it.
     */
    private final AtomicBoolean released = new AtomicBoolean();
    /**
     * Set to null by destroy. Readers copy it into a local so a concurrent destroy cannot null it
     * between the check and the use.
     */
    private volatile NativeUnifiedADData ad;
    /**
     * Never null: setEventSink falls back to NONE.
     */
    private volatile AdapterAdEventSink eventSink = AdapterAdEventSink.NONE;
    /**
     * The views this session installed observers and click listeners on. unobserve compares
     * against this list, and onADClicked reports only a source found in it.
     */
    private List<View> registeredViews = Collections.emptyList();
    /**
     * Written by the observer of a registered view, and cleared on every touch-down and after each
     * click. A click with no touch on a registered view therefore reports a null source.
     */
    private WeakReference<View> pendingClickSource = new WeakReference<>(null);
    /**
     * Set by bindNative and non-null until destroy; a non-null value means the session is bound.
     */
    private NativeAdContainer container;
    /**
     * Created lazily by obtainMediaView; bindNative binds video only when this exists.
     */
    private MediaView mediaView;

    private final NativeADEventListener eventListener = new NativeADEventListener() {
        @Override
        public void onADExposed() {
            eventSink.onShow(container);
        }

        @Override
        public void onADClicked() {
            // The source recorded by the last touch is used once; a source no longer registered
            // is not reported.
            View source = pendingClickSource.get();
            pendingClickSource.clear();
            // distinct drops null entries, so a null source never matches and null is reported.
            eventSink.onClick(registeredViews.contains(source) ? source : null);
        }
    };

    private final NativeADMediaListener mediaListener = new NativeADMediaListener() {
        @Override
        public void onVideoLoaded(int durationMs) {
            eventSink.onVideoPrepared();
        }

        @Override
        public void onVideoStart() {
            eventSink.onVideoStart();
        }

        @Override
        public void onVideoPause() {
            eventSink.onVideoPause();
        }

        @Override
        public void onVideoResume() {
            eventSink.onVideoResume();
        }

        @Override
        public void onVideoCompleted() {
            // Reports the ad's full video duration rather than the played position, and 0 after
            // destroy.
            eventSink.onVideoComplete(getDurationMillis());
        }
    };

    TapGDTNativeSession(NativeUnifiedADData ad, Context context) {
        this.ad = ad;
        this.context = new WeakReference<>(context);
    }

    final Context context() {
        return context.get();
    }

    @Override
    public void setEventSink(AdapterAdEventSink sink) {
        // Once released, any sink is replaced with NONE, so a destroyed session emits nothing.
        eventSink = released.get() || sink == null ? AdapterAdEventSink.NONE : sink;
    }

    @Override
    public Map<String, Object> getMetadata() {
        NativeUnifiedADData current = ad;
        // After destroy this returns an empty map instead of the provider's extra info.
        return current == null ? Collections.emptyMap() : AdapterAdMetadata.fromProvider(current.getExtraInfo());
    }

    @Override
    public String getIconUrl() {
        NativeUnifiedADData current = ad;
        return current == null ? "" : value(current.getIconUrl());
    }

    @Override
    public String getTitle() {
        NativeUnifiedADData current = ad;
        return current == null ? "" : value(current.getTitle());
    }

    @Override
    public String getDescription() {
        NativeUnifiedADData current = ad;
        return current == null ? "" : value(current.getDesc());
    }

    /** GDT shows an app's size and compliance details in its own download dialog. */
    @Override
    public long getApkSizeBytes() {
        return 0L;
    }

    @Override
    public AdapterAppComplianceInfo getComplianceInfo() {
        return AdapterAppComplianceInfo.EMPTY;
    }

    @Override
    public List<AdapterNativeImage> getImages() {
        NativeUnifiedADData current = ad;
        // Example: a null or empty image URL gives an empty list. Otherwise the URL is passed on
        // with GDT's picture width and height.
        if (current == null || value(current.getImgUrl()).isEmpty()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(AdapterNativeImage.fromProviderUrl(
                current.getImgUrl(), current.getPictureWidth(), current.getPictureHeight()));
    }

    // 1 = app download, 0 = other
    @Override
    public int getInteractionType() {
        NativeUnifiedADData current = ad;
        // After destroy there is no ad, so the result is 0.
        return current != null && current.isAppAd() ? 1 : 0;
    }

    // 2 = video, 1 = image (GDT's pattern type 2 is video)
    @Override
    public int getImageMode() {
        NativeUnifiedADData current = ad;
        return current != null && current.getAdPatternType() == 2 ? 2 : 1;
    }

    @Override
    public long getDurationMillis() {
        NativeUnifiedADData current = ad;
        // Returns whatever getVideoDuration reports, or 0 after destroy.
        return current == null ? 0L : current.getVideoDuration();
    }

    @Override
    public boolean supportsVideoMuteControl() {
        return false;
    }

    @Override
    public boolean setVideoPaused(boolean paused) {
        NativeUnifiedADData current = ad;
        // Without a media view the video was never bound, so pause and resume are skipped and
        // false is returned.
        if (current == null || mediaView == null) {
            return false;
        }
        if (paused) {
            current.pauseVideo();
        } else {
            current.resumeVideo();
        }
        return true;
    }

    /**
     * A root whose every touch-down clears the remembered click source, so only a touch on a
     * registered view names the source of the next click.
     */
    final NativeAdContainer createInteractionRoot(Context context) {
        return new NativeAdContainer(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // The clear happens before super passes the event to the children, so a source
                // recorded later in the same gesture is kept.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    pendingClickSource.clear();
                }
                return super.dispatchTouchEvent(event);
            }
        };
    }

    /** Null for image ads; the video view is created once and reused. */
    final View obtainMediaView(Context context) {
        // After destroy getImageMode returns 1, so no view is made then.
        if (getImageMode() != 2 || context == null) {
            return null;
        }
        // Reusing one view keeps the instance bindNative binds the same as the one the host placed
        // in its layout.
        if (mediaView == null) {
            mediaView = new MediaView(context);
        }
        return mediaView;
    }

    /**
     * Binds once: throws if the session is destroyed or already bound. The video is bound only if
     * obtainMediaView was called before.
     */
    final void bindNative(NativeAdContainer root, List<View> clicks, List<View> creatives, List<View> directDownloads) {
        NativeUnifiedADData current = ad;
        // A non-null container means the session is already bound, so a second call throws instead
        // of registering again.
        if (current == null || released.get() || container != null) {
            throw new IllegalStateException("GDT native ad is unavailable or already bound");
        }
        // Must be set before updateInteractionViews, which returns false while container is null.
        container = root;
        // The listener is attached before views are bound, so exposure and click callbacks reach
        // the sink.
        current.setNativeAdEventListener(eventListener);
        updateInteractionViews(clicks, creatives, directDownloads);
        if (mediaView != null) {
            // The sink learns of the media view before GDT binds the video to it.
            eventSink.onViewAcquired(mediaView);
            // Autoplay policy 1: the video plays on any network.
            current.bindMediaView(mediaView, new VideoOption.Builder().setAutoPlayPolicy(1).build(), mediaListener);
        }
    }

    /**
     * A view listed as a direct download is bound only as a download view. Returns false before
     * bindNative or after destroy.
     */
    final boolean updateInteractionViews(List<View> clicks, List<View> creatives, List<View> directDownloads) {
        NativeUnifiedADData current = ad;
        if (current == null || released.get() || container == null) {
            return false;
        }
        // Example: directDownloads [D], clicks [A, D] and creatives [B] give downloadViews [D].
        // clickViews becomes [A, B] once D is removed, and next is [A, B, D].
        List<View> downloadViews = distinct(directDownloads, null);
        List<View> clickViews = distinct(clicks, creatives);
        clickViews.removeAll(downloadViews);
        List<View> next = distinct(clickViews, downloadViews);
        // Views from the previous registration that are missing from next are stripped before
        // registeredViews is replaced.
        unobserve(next);
        registeredViews = next;
        for (View view : next) {
            // The observer records which registered view was touched; onADClicked reads it.
            AdapterNativeClickSource.observe(view, source -> pendingClickSource = new WeakReference<>(source));
        }
        // The click and download lists passed here are disjoint and contain no nulls or
        // duplicates.
        current.bindAdToView(container.getContext(), container, clickViews, downloadViews);
        return true;
    }

    // Views not in keep lose their observer and click listener.
    private void unobserve(List<View> keep) {
        for (View old : registeredViews) {
            if (!keep.contains(old)) {
                AdapterNativeClickSource.observe(old, null);
                old.setOnClickListener(null);
            }
        }
    }

    // Order-preserving union; null lists and null entries are skipped.
    private static List<View> distinct(List<View> first, List<View> second) {
        List<View> result = new ArrayList<>();
        for (List<View> views : Arrays.asList(first, second)) {
            if (views != null) {
                for (View view : views) {
                    if (view != null && !result.contains(view)) {
                        result.add(view);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void destroy() {
        // Only the first call goes on; later calls return at once.
        if (!released.compareAndSet(false, true)) {
            return;
        }
        // The sink is cleared first, so GDT callbacks that arrive during teardown go nowhere.
        eventSink = AdapterAdEventSink.NONE;
        NativeUnifiedADData current = ad;
        // ad is nulled before the provider object is destroyed, so concurrent getters see null and
        // return defaults.
        ad = null;
        // An empty keep list strips every registered view.
        unobserve(Collections.emptyList());
        registeredViews = Collections.emptyList();
        // Detaches the video view from whatever parent the host added it to.
        if (mediaView != null && mediaView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
        }
        mediaView = null;
        container = null;
        if (current != null) {
            current.destroy();
        }
    }

    @Override
    public boolean isValid() {
        NativeUnifiedADData current = ad;
        // Returns false after destroy without asking the ad.
        return !released.get() && current != null && current.isValid();
    }

    @Override
    public long getPrice() {
        NativeUnifiedADData current = ad;
        return current == null ? 0L : current.getECPM();
    }

    @Override
    public void sendWin(long secondPrice, long winPrice, String followBidder) {
        NativeUnifiedADData current = ad;
        if (current != null) {
            // Nothing is sent after destroy, since ad is then null. The win map passes through
            // ProviderNoticeTrace.record before GDT receives it.
            current.sendWinNotification(ProviderNoticeTrace.record(Utils.getWinMap(secondPrice, winPrice)));
        }
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder) {
        NativeUnifiedADData current = ad;
        if (current != null) {
            current.sendLossNotification(ProviderNoticeTrace.record(Utils.getLossMap(winPrice, lossReason, winBidder)));
        }
    }

    @Override
    public void sendLoss(long winPrice, String lossReason, String winBidder, String providerSource) {
        NativeUnifiedADData current = ad;
        if (current != null) {
            current.sendLossNotification(ProviderNoticeTrace.record(
                    Utils.getLossMap(winPrice, lossReason, winBidder, providerSource)));
        }
    }

    /**
     * Maps null to an empty string, so the text getters never return null.
     */
    private static String value(String value) {
        return value == null ? "" : value;
    }
}
