/*
 * Exercises the TapTap ADN adapter under Robolectric through init, one TapAdNative per context,
 * and the splash, interstitial, banner, express-feed and native sessions. Each session comes from
 * load(), which drains the main looper and expects exactly one session. A test then fires the ad's
 * stored listeners directly and checks that the shared sink saw the expected events. assertNotices
 * ends each session test: it checks the win and loss payloads the ad received, then destroys the
 * session. setUp clears a static registration flag by reflection, because each test gets a new
 * Application.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.TapAd;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.adapter.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TapAdnAdapterTest {
    /**
     * JUnit gives each test its own instance, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Download start records the total and the app name; progress and pause record the current
     * byte count.
     */
    private final AdapterAdEventSink sink = new AdapterAdEventSink() {
        public void onShow(View view) { events.add("show"); }
        public void onClick(View view) { events.add("click"); }
        public void onClose() { events.add("close"); }
        public void onSkip() { events.add("skip"); }
        public void onRenderSuccess(View view, float w, float h) { events.add("render " + w + "x" + h); }
        public void onRenderFailure(View view, int code, String message) { events.add("fail " + code); }
        public void onDownloadStart(long total, String app, String file) { events.add("start " + total + " " + app); }
        public void onDownloadProgress(long total, long t2, long cur, String app, String file) { events.add("progress " + cur); }
        public void onDownloadPause(long total, long t2, long cur, String app, String file) { events.add("pause " + cur); }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test has a new Application: the once-per-process registration must run again.
        Field registered = TapTapADNManagerHolder.class.getDeclaredField("activityCleanupRegistered");
        registered.setAccessible(true);
        registered.set(null, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initSucceedsAndARefusalGives3001() {
        List<String> results = new ArrayList<>();
        AdapterInitCallback callback = new AdapterInitCallback() {
            public void onSuccess() { results.add("ok"); }
            public void onFailure(int code, String message) { results.add("fail " + code); }
        };
        AdapterInitConfig config = new AdapterInitConfig().setMediaId("1001").setMediaName("game");
        TapTapADNManagerHolder holder = new TapTapADNManagerHolder();
        // Both inits report synchronously. With a key, the media id is stored as the long 1001 and
        // the aggregation channel is set to "dirichlet".
        holder.initialize(activity, config.setMediaKey("key"), callback);
        assertEquals(1001L, TapAdManager.get().config.mediaId);
        assertEquals("dirichlet", TapAdManager.get().config.aggregationChannel);
        // An empty media key is refused with 3001.
        holder.initialize(activity, config.setMediaKey(""), callback);
        assertEquals(Arrays.asList("ok", "fail 3001"), results);
    }

    @Test
    public void oneAdNativePerContextReleasedWhenItsActivityIsDestroyed() {
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        // Repeated calls with the same context return the cached instance; a different activity
        // gets its own.
        TapAdNative adNative = TapTapADNManagerHolder.getOrCreateAdNative(other.get());
        assertSame(adNative, TapTapADNManagerHolder.getOrCreateAdNative(other.get()));
        assertNotSame(adNative, TapTapADNManagerHolder.getOrCreateAdNative(activity));
        // Destroying the activity disposes its instance and removes its map entry, and leaves the
        // other activity's instance live.
        other.pause().stop().destroy();
        assertTrue(adNative.disposed);
        assertFalse(TapTapADNManagerHolder.tapAdNativeMap.containsKey(other.get()));
        assertFalse(TapTapADNManagerHolder.getOrCreateAdNative(activity).disposed);
    }

    @Test
    public void splashShowsInItsContainerAndForwardsItsEvents() {
        TapSplashSessionAdapter session = (TapSplashSessionAdapter) this.<AdapterSplashSession>load(cb ->
                new TapSplashAdLoader().load(activity, new AdapterSplashLoadRequest(new AdapterLoadRequest("s1")), cb));
        session.setEventSink(sink);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The splash view is the container's first child; clicking it is forwarded as click.
        session.show(container);
        container.getChildAt(0).performClick();
        // Skip and time-over are fired on the stored listener and forwarded as skip and close.
        session.tapSplashAd.listener.onAdSkip();
        session.tapSplashAd.listener.onAdTimeOver();
        assertEquals("s1", session.getMetadata().get("space_id"));
        assertNotices(session, session.tapSplashAd);
        // After assertNotices has destroyed the session, show reports a render failure with code
        // -1.
        session.show(container);
        assertEquals(Arrays.asList("show", "click", "skip", "close", "fail -1"), events);
    }

    @Test
    public void interstitialShowsAndForwardsItsEvents() {
        TapInterstitialSessionAdapter session = (TapInterstitialSessionAdapter) this.<AdapterInterstitialSession>load(cb ->
                new TapInterstitialAdLoader().load(activity, new AdapterInterstitialLoadRequest(new AdapterLoadRequest("i1")), cb));
        session.setEventSink(sink);
        session.show(activity);
        // Click and close are driven through the ad's own listener.
        session.interstitialAd.listener.onAdClick();
        session.interstitialAd.listener.onAdClose();
        assertEquals(Arrays.asList("show", "click", "close"), events);
        assertNotices(session, session.interstitialAd);
    }

    @Test
    public void bannerShowsAtItsSizeAndDropsEventsBeforeASink() {
        TapBannerSessionAdapter session = (TapBannerSessionAdapter) this.<AdapterBannerSession>load(cb ->
                new TapBannerAdLoader().load(activity, new AdapterLoadRequest("b1"), cb));
        // This click comes before any sink is attached, so it is dropped and absent from the
        // expected list.
        session.bannerAd.listener.onAdClick();
        session.setEventSink(sink);
        // show returns true, and the view's height is set to the 50 passed in.
        assertTrue(session.show(activity, 320, 50));
        assertEquals(50, session.getView().getLayoutParams().height);
        session.getView().performClick();
        session.bannerAd.listener.onAdClose();
        assertEquals(Arrays.asList("show", "click", "close"), events);
        assertNotices(session, session.bannerAd);
    }

    @Test
    public void expressFeedRendersAtTheAcceptedSizeAndForwardsItsEvents() {
        TapExpressFeedSessionAdapter session = (TapExpressFeedSessionAdapter) this.<AdapterExpressFeedSession>load(cb ->
                new TapExpressFeedAdLoader().load(activity,
                        new AdapterLoadRequest("f1").setAcceptedSize(600, 400), cb));
        session.setEventSink(sink);
        // Rendering reports the accepted 600x400. Setting the view as content then yields show.
        session.render(activity, new AdapterExpressFeedRenderOptions(true));
        View view = session.feedAd.expressView;
        activity.setContentView(view);
        view.performClick();
        session.feedAd.expressListener.onAdClose();
        assertEquals(Arrays.asList("render 600.0x400.0", "show", "click", "close"), events);
        assertNotices(session, session.feedAd);
    }

    @Test
    public void nativeBindsItsViewsAndReportsDownloadProgressInBytes() {
        TapAppSessionAdapter session = (TapAppSessionAdapter) this.<AdapterNativeFeedSession>load(cb ->
                new TapNativeAdLoader().load(activity, new AdapterLoadRequest("n1"), cb));
        TapFeedAd ad = session.tapAppAd;
        long size = ad.getApkSizeBytes();
        String app = ad.getAppInfo().appName;
        session.setEventSink(sink);
        FrameLayout container = new FrameLayout(activity);
        View title = new View(activity);
        container.addView(title);
        // Only these four members are written out; the binding's other members keep their
        // interface defaults.
        session.bind(activity, new AdapterNativeFeedBinding() {
            public FrameLayout getContainer() { return container; }
            public List<View> getClickViews() { return Collections.singletonList(title); }
            public List<View> getCreativeViews() { return Collections.emptyList(); }
            public void installProviderContainer(FrameLayout providerContainer) { }
        });
        activity.setContentView(container);
        // The click starts the app's download.
        title.performClick();
        // Progress comes in as a percent and is reported in bytes. For example, a 1000-byte apk at
        // 37 gives 1000 * 37 / 100 = 370.
        ad.downloadListener.onUpdateDownloadProgress(37);
        // Pause reports the same byte count as the last progress.
        ad.downloadListener.onDownloadPause();
        long bytes = size * 37 / 100;
        assertEquals(Arrays.asList("show", "click", "start " + size + " " + app, "progress " + bytes, "pause " + bytes),
                events);
        // The compliance info exposes the app name taken from the ad.
        assertEquals(app, session.getComplianceInfo().getAppName());
        assertNotices(session, ad);
    }

    /**
     * Failures are ignored, so a failed load shows up as a size mismatch rather than a message.
     */
    private <S> S load(Consumer<AdapterLoadCallback<S>> loader) {
        List<S> loaded = new ArrayList<>();
        loader.accept(new AdapterLoadCallback<S>() {
            public void onSuccess(List<S> sessions) { loaded.addAll(sessions); }
            public void onFailure(int code, String message) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    /** Win: (second price, win price, bidder) reaches the ADN as its own bid and the highest other; loss: price and reason. */
    private static void assertNotices(AdapterAdSession session, TapAd ad) {
        // The win's second argument reaches the ad as self_bid and its first as max_bid, both as
        // longs. The loss sends its price as max_bid and passes the reason "102" through
        // unchanged. Destroy then disposes the ad and invalidates the session, so this call must
        // come last in a test.
        session.sendWin(80, 100, "csj");
        assertEquals(100L, ad.winNotification.get("self_bid"));
        assertEquals(80L, ad.winNotification.get("max_bid"));
        session.sendLoss(120, "102", "gdt");
        assertEquals(120L, ad.lossNotification.get("max_bid"));
        assertEquals("102", ad.lossNotification.get("reason"));
        session.destroy();
        assertTrue(ad.disposed);
        assertFalse(session.isValid());
    }
}
