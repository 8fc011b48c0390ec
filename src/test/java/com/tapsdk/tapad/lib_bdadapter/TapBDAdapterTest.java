/*
 * Drives the adapter's manager holder, loaders and sessions as a mediation host would, and records
 * every AdapterAdEventSink call by name and arguments through a dynamic proxy. Before each test
 * the manager is initialized with media id bd-app. The helpers build each loader's request, run it
 * and idle the main looper so the callback fills a Result. Binding implements the feed, fullscreen
 * and splash binding interfaces over one FrameLayout with media, click and creative children. It
 * keeps the attribution badges and image callbacks it is given so tests can inspect them. The
 * tests cover refusals, splash, interstitial, reward and native feed, each in hosted and
 * self-rendered form.
 */
package com.tapsdk.tapad.lib_bdadapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.*;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.adapter.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

/** The Baidu adapter as the mediation host drives it, on the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class TapBDAdapterTest {
    /**
     * This is 40 MiB (41943040 bytes); the expected download sizes and byte counts are fractions
     * of it.
     */
    private static final long SIZE = 40L << 20;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> names = new ArrayList<>();
    private final List<List<Object>> args = new ArrayList<>();
    /**
     * Each sink call adds its method name and arguments at matching indexes, and a call with no
     * arguments records an empty list.
     */
    private final AdapterAdEventSink sink = (AdapterAdEventSink) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{AdapterAdEventSink.class}, (p, m, a) -> {
                names.add(m.getName());
                args.add(a == null ? Collections.emptyList() : Arrays.asList(a));
                return null;
            });

    @Before
    public void initialize() {
        assertEquals("ok", init("bd-app"));
    }

    @Test
    public void refusals() {
        // Initializing with an empty media id fails with 9999 and leaves the adapter
        // uninitialized, so the feed load below is refused.
        assertEquals("9999", init(""));
        assertEquals("9999 请初始化SDK", load(cb -> new TapBDNativeFeedAdLoader().load(activity, new AdapterLoadRequest("f"), cb)).failure);
        Context app = activity.getApplicationContext();
        // The first pass uses the activity while the adapter is still uninitialized. The init at
        // the end of the pass means the second pass, with the application context, fails on the
        // context check instead.
        for (Context context : new Context[]{activity, app}) {
            String expected = context == app ? "9999 context必须是Activity" : "9999 请初始化SDK";
            assertEquals(expected, splash(context, "s", true).failure);
            assertEquals(expected, inter(context, "i", true).failure);
            assertEquals(expected, reward(context, "r", true, 0).failure);
            init("bd-app");
        }
        // A null context is refused before anything else is checked.
        assertEquals("9999 context不能为空", load(cb -> new TapBDNativeFeedAdLoader().load(null, new AdapterLoadRequest("f"), cb)).failure);
        // No picture to show: the self-rendered response is dropped.
        assertTrue(reward(activity, "r", true, 0).failure.startsWith("-1 百度自渲染无可用图片/视频素材"));
        // The splash failure's code is read from the provider's text.
        assertEquals("1040001 1040001 no ad: the placement id is empty", splash(activity, "", false).failure);
    }

    @Test
    public void splash() {
        AdapterHostedSplashSession hosted = (AdapterHostedSplashSession) splash(activity, "s", false).session;
        FrameLayout container = new FrameLayout(activity);
        // The hosted splash adds its own overlay to the container, and tapOverlay clicks the ad
        // and then the corner button.
        hosted.show(container);
        idle(0);
        tapOverlay(container);
        assertEquals(Arrays.asList("onShow", "onClick", "onSkip", "onClose"), names);
        // The first onShow call receives the container the splash was shown in.
        assertEquals(container, args.get(0).get(0));

        AdapterNativeSplashSession session = (AdapterNativeSplashSession) splash(activity, "s", true).session;
        Binding binding = new Binding(new FrameLayout(activity));
        session.bind(activity, binding);
        idle(0);
        // A text badge at once, redrawn when an image arrives; the old one is recycled.
        assertEquals(Arrays.asList(1, 192, 64), Arrays.asList(binding.badges.size(),
                binding.badges.get(0).getWidth(), binding.badges.get(0).getHeight()));
        // The image arrives as a 20 by 10 bitmap, which adds a second badge.
        binding.images.get(0).onImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        assertEquals(2, binding.badges.size());
        assertTrue(binding.badges.get(0).isRecycled());
        // The click comes from the view last touched; a touch elsewhere in the root clears it.
        clear();
        // The down on the click view makes it the click source, so the creative click after it
        // reports that view.
        binding.click.dispatchTouchEvent(down());
        binding.creative.performClick();
        // The down lands on the root, which is the provider container here, so the next creative
        // click reports null.
        binding.provider.dispatchTouchEvent(down());
        binding.creative.performClick();
        idle(0);
        assertEquals(Arrays.asList(binding.click), args.get(names.indexOf("onClick")));
        assertEquals(Arrays.asList((Object) null), args.get(names.lastIndexOf("onClick")));
        session.destroy();
        // Destroying releases the binding, so its badges are cleared, and the image that arrives
        // afterwards adds none.
        binding.images.get(1).onImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        assertTrue(binding.badges.isEmpty());
    }

    @Test
    public void interstitial() {
        AdapterHostedInterstitialSession hosted = (AdapterHostedInterstitialSession) inter(activity, "i", false).session;
        hosted.show(activity);
        idle(0);
        // The hosted interstitial puts its overlay on the activity's content view. Unlike the
        // splash, closing it reports no onSkip.
        tapOverlay(activity.findViewById(android.R.id.content));
        assertEquals(Arrays.asList("onShow", "onClick", "onClose"), names);

        AdapterNativeInterstitialSession session = (AdapterNativeInterstitialSession) inter(activity, "i", true).session;
        // The session builds the activity root, and the binding adds its media, click and creative
        // views to it.
        Binding binding = new Binding(session.createActivityRoot(activity));
        clear();
        session.bind(activity, binding);
        idle(0);
        assertEquals(Arrays.asList("onViewAcquired", "onShow", "onVideoPrepared", "onVideoStart"), names);
        // Paused by the core and by the download window: it resumes only when both are gone.
        clear();
        // The core's pause and the click's download dialog both hold the video. Releasing the core
        // pause alone gives no resume.
        session.setVideoPaused(true);
        binding.click.performClick();
        session.setVideoPaused(false);
        idle(0);
        assertEquals(Arrays.asList("onVideoPause", "onClick"), names);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals(Arrays.asList("onVideoPause", "onClick", "onVideoResume"), names);
    }

    @Test
    public void reward() {
        TapBDRewardSession hosted = (TapBDRewardSession) reward(activity, "r", false, 0).session;
        hosted.show();
        // 15000 ms lets the hosted reward video play to the end before the overlay is tapped.
        idle(15000);
        tapOverlay(activity.findViewById(android.R.id.content));
        assertEquals(Arrays.asList("onShow", "onVideoComplete", "onRewardVerify", "onClick", "onClose"), names);
        // onRewardVerify carries the amount 10 and name coins set on the request.
        assertEquals(Arrays.asList(true, 10, "coins", 0, ""), args.get(2));

        // An accepted image size of 720 gives the response a usable picture, where the size 0 in
        // refusals did not.
        AdapterNativeRewardSession session = (AdapterNativeRewardSession) reward(activity, "r", true, 720).session;
        Binding binding = new Binding(session.createActivityRoot(activity));
        session.bind(activity, binding);
        idle(0);
        // Download status: percent with bytes, a pause keeps the last bytes, a resume starts anew.
        clear();
        // The creative view is also the direct download view, so each click starts, pauses or
        // resumes the download.
        binding.creative.performClick();
        idle(500);
        binding.creative.performClick();
        binding.creative.performClick();
        idle(2500);
        String percent = "onDownloadProgressPercent";
        assertEquals(Arrays.asList("onClick", "onDownloadStart", percent, percent, "onClick", "onDownloadPause",
                "onClick", "onDownloadStart", percent, percent, percent, percent, "onDownloadComplete", "onInstalled"), names);
        // Index 5 is onDownloadPause. After 500 ms it holds a quarter of the size, 10485760 bytes.
        assertEquals(Arrays.asList(SIZE, SIZE, SIZE / 4, "App r", ""), args.get(5));
        // Index 9 is the second percent update after the resume: 50 percent with half the size.
        // The count starts again from zero.
        assertEquals(Arrays.asList(50, SIZE, SIZE, SIZE / 2, "App r", ""), args.get(9));
    }

    @Test
    public void nativeFeed() {
        AdapterNativeFeedSession session = (AdapterNativeFeedSession) load(cb -> new TapBDNativeFeedAdLoader()
                .load(activity, new AdapterLoadRequest("f").setAcceptedSize(640, 360), cb)).session;
        Binding binding = new Binding(new FrameLayout(activity));
        binding.root.addView(session.getMediaView());
        session.bind(activity, binding);
        idle(0);
        binding.click.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        idle(500);
        assertEquals(Arrays.asList("onVideoStart", "onShow", "onClick", "onDownloadStart", "onDownloadProgress",
                "onDownloadProgress"), names);
        // Bytes are counted in whole hundredths of the size.
        assertEquals(Arrays.asList(SIZE, SIZE, SIZE / 100 * 25, "App f", ""), args.get(5));
        // Win and loss in Baidu's form; none after destroy.
        session.sendWin(90, 120, "csj");
        session.sendLoss(150, "2", "gdt");
        session.destroy();
        // This win comes after destroy and is not logged, so only two notices appear.
        session.sendWin(1, 2, "x");
        // Destroyed: empty metadata and size; the video ends and the download goes on without a response.
        assertTrue(session.getMetadata().isEmpty());
        assertEquals(0L, session.getApkSizeBytes());
        clear();
        // 60 seconds lets the video finish, and the download sends no events once the session is
        // destroyed.
        idle(60000);
        assertEquals(Arrays.asList("onVideoComplete"), names);
        List<ShadowLog.LogItem> notices = ShadowLog.getLogsForTag("BaiduStandIn");
        assertEquals(2, notices.size());
        assertEquals("biddingSuccess {\"ecpm\":120,\"second_price\":90}", notices.get(0).msg);
        assertEquals("biddingFail {\"win_price\":150,\"loss_reason\":\"2\",\"win_bidder\":\"gdt\"}", notices.get(1).msg);
    }

    /**
     * Clears the recorded names and arguments, so later indexes count from the next event.
     */
    private void clear() {
        names.clear();
        args.clear();
    }

    private static MotionEvent down() {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
    }

    /** Taps the stand-in's ad last shown in the parent, then its corner button. */
    private static void tapOverlay(ViewGroup parent) {
        ViewGroup overlay = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
        overlay.getChildAt(0).performClick();
        overlay.getChildAt(1).performClick();
    }

    /**
     * Returns "ok" on success, the failure code as text on failure, or null if neither callback
     * ran while the looper was idled.
     */
    private String init(String mediaId) {
        String[] result = new String[1];
        new TapBDManagerHolder().initialize(activity, new AdapterInitConfig().setMediaId(mediaId), new AdapterInitCallback() {
            public void onSuccess() { result[0] = "ok"; }

            public void onFailure(int code, String message) { result[0] = String.valueOf(code); }
        });
        idle(0);
        return result[0];
    }

    private Result splash(Context context, String placement, boolean selfRendered) {
        return load(cb -> new TapBDSplashAdLoader().load(context,
                new AdapterSplashLoadRequest(new AdapterLoadRequest(placement)).setSelfRendered(selfRendered), cb));
    }

    private Result inter(Context context, String placement, boolean selfRendered) {
        return load(cb -> new TapBDInterstitialAdLoader().load(context, new AdapterInterstitialLoadRequest(
                new AdapterLoadRequest(placement).setAcceptedSize(720, 1280)).setSelfRendered(selfRendered), cb));
    }

    private Result reward(Context context, String placement, boolean selfRendered, int size) {
        return load(cb -> new TapBDRewardedAdLoader().load(context, new AdapterRewardLoadRequest(new AdapterLoadRequest(
                placement)).setSelfRendered(selfRendered).setAcceptedImageSize(size, size).setReward(10, "coins"), cb));
    }

    /**
     * Callbacks may be posted to the main looper, so it is idled before returning. Session and
     * failure stay null if no callback arrives.
     */
    private Result load(AdapterConsumer<Result> loader) {
        Result result = new Result();
        loader.accept(result);
        idle(0);
        return result;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("rawtypes")
    private final class Result implements AdapterLoadCallback {
        AdapterAdSession session;
        String failure;

        /**
         * Only the first session is kept, and the sink is attached to it at once, so every event
         * after the load is recorded.
         */
        public void onSuccess(List sessions) {
            session = (AdapterAdSession) sessions.get(0);
            session.setEventSink(sink);
        }

        public void onFailure(int code, String message) { failure = code + " " + message; }
    }

    private static final class Binding implements AdapterNativeFeedBinding, AdapterNativeFullscreenBinding,
            AdapterNativeSplashBinding {
        final FrameLayout root;
        final FrameLayout media;
        final View click;
        final View creative;
        final List<Bitmap> badges = new ArrayList<>();
        final List<AttributionImageCallback> images = new ArrayList<>();
        FrameLayout provider;

        Binding(FrameLayout root) {
            // The provider container starts as the root and is replaced only if the session
            // installs its own.
            this.root = provider = root;
            root.addView(media = new FrameLayout(root.getContext()));
            root.addView(click = new View(root.getContext()));
            root.addView(creative = new View(root.getContext()));
        }

        public FrameLayout getContainer() { return root; }

        public ViewGroup getMediaSlot() { return media; }

        public FrameLayout getHostRoot() { return root; }

        public List<View> getClickViews() { return Arrays.asList(click); }

        public List<View> getCreativeViews() { return Arrays.asList(creative); }

        /**
         * The creative view is the only direct download view, which is why creative clicks drive
         * downloads in the reward test.
         */
        public List<View> getDirectDownloadViews() { return Arrays.asList(creative); }

        public void installProviderContainer(FrameLayout container) { provider = container; }

        public void loadProviderAttributionImage(String url, AttributionImageCallback callback) { images.add(callback); }

        /**
         * Returns true after keeping the bitmap, so every badge applied is counted in badges.
         */
        public boolean applyProviderAttributionBitmap(Bitmap bitmap, View.OnClickListener listener) { return badges.add(bitmap); }

        /**
         * Clearing badges here is what leaves the list empty once a session is destroyed.
         */
        public void release() { badges.clear(); }
    }
}
