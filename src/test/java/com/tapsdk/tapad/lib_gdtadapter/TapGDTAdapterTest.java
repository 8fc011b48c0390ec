/*
 * Drives the GDT adapter under Robolectric through init and privacy settings, hosted and
 * self-rendered splash, interstitial and reward, native and express feed, bid and no-fill notices,
 * and the Utils argument checks. Each test starts from a successful init with APP_ID. The Load
 * callback collects sessions together with the provider-notice handler, and Sink turns each
 * callback into a label. Loads and shows post their callbacks, so tests drain the main looper
 * through idle() or single() before asserting. A session's events are read only from the sink
 * attached to it, and a new sink replaces the old one between phases.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tapsdk.tapad.group.adapter.*;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TapGDTAdapterTest {
    /**
     * Used both for the setUp init and as the already-started id that a different id is later
     * refused against.
     */
    private static final String APP_ID = "1101152570";
    private Activity activity;

    @Before
    public void initialize() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Init init = new Init();
        new TapGDTManagerHolder().initialize(activity, new AdapterInitConfig().setMediaId(APP_ID), init);
        idle();
        assertEquals("ok", init.result);
    }

    @Test
    public void initRefusesAnOldAppIdAndMapsPrivacy() {
        Init init = new Init();
        // After the SDK is started with APP_ID, a different id fails at once with code -1, before
        // any looper drain.
        GDTAdSdk.initWithoutStart(activity, APP_ID);
        new TapGDTManagerHolder().initialize(activity, new AdapterInitConfig().setMediaId("1101152571"), init);
        assertTrue(init.result, init.result.startsWith("-1 "));

        // With phone-state and Wi-Fi use allowed, the expected privacy JSON has device_id, mipaddr
        // and wipaddr true and cell_id and android_id false.
        AdapterInitConfig config = new AdapterInitConfig().setMediaId(APP_ID).setCanUsePhoneState(true)
                .setCanUseWifiState(true).setCanUseSensor(true).setEnableShake(false);
        new TapGDTManagerHolder().initialize(activity, config, init);
        idle();
        assertEquals("ok", init.result);
        assertEquals(json("cell_id", false, "device_id", true, "android_id", false, "mipaddr", true, "wipaddr", true),
                new JSONObject(GlobalSetting.getAgreeReadPrivacyInfo()).toString());
        // Personalized state is 1 while personalized ads are off. Turning them on sets it to 0.
        assertEquals(1, GlobalSetting.getPersonalizedState());
        // Shake off turns both sensor flags off.
        assertEquals(json("sensor_ts", "0", "shakable", "0"), new JSONObject(GlobalSetting.getExtraUserData()).toString());
        new TapGDTManagerHolder().updateGlobalSettings(config.setPersonalizedAdEnabled(true), "", "");
        assertEquals(0, GlobalSetting.getPersonalizedState());
    }

    @Test
    public void hostedAndNativeSplash() {
        Load<AdapterSplashSession> hosted = new Load<>();
        // single() drains the looper and requires exactly one session plus a registered notice
        // handler.
        new TapGDTSplashAdLoader().load(activity, new AdapterSplashLoadRequest(new AdapterLoadRequest("splash"))
                .setTimeoutMillis(3000).setProviderPreload(true), hosted);
        AdapterHostedSplashSession splash = (AdapterHostedSplashSession) hosted.single();
        Sink sink = sink(splash);
        FrameLayout container = new FrameLayout(activity);
        // The provider view is the container's first child. Clicking it yields show and then
        // click.
        splash.show(container);
        idle();
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("show", "click"), sink.events);

        Load<AdapterSplashSession> self = new Load<>();
        // Setting selfRendered gives a native splash session instead of a hosted one.
        new TapGDTSplashAdLoader().load(activity, new AdapterSplashLoadRequest(new AdapterLoadRequest("native"))
                .setSelfRendered(true), self);
        AdapterNativeSplashSession nativeSplash = (AdapterNativeSplashSession) self.single();
        sink = sink(nativeSplash);
        TextView title = new TextView(activity);
        // Binding puts the title inside the provider root, so a tap on the title counts as an ad
        // click.
        nativeSplash.bind(activity, new Binding(container, title));
        idle();
        title.performClick();
        assertEquals(Arrays.asList("show", "click"), sink.events);
    }

    @Test
    public void hostedInterstitialAndRewardThenSelfRenderedFullscreen() {
        Load<AdapterInterstitialSession> load = new Load<>();
        // The hosted interstitial reports show, then video prepared and start, once the looper
        // drains.
        new TapGDTInterstitialAdLoader().load(activity,
                new AdapterInterstitialLoadRequest(new AdapterLoadRequest("inter")).setPresentationStyle(2), load);
        AdapterHostedInterstitialSession session = (AdapterHostedInterstitialSession) load.single();
        Sink sink = sink(session);
        session.show(activity);
        idle();
        assertEquals(Arrays.asList("show", "prepared", "start"), sink.events);

        Load<AdapterRewardSession> hosted = new Load<>();
        new TapGDTRewardedAdLoader().load(activity, new AdapterRewardLoadRequest(new AdapterLoadRequest("reward"))
                .setReward(10, "coins"), hosted);
        TapGDTRewardSession reward = (TapGDTRewardSession) hosted.single();
        sink = sink(reward);
        reward.show(activity);
        idle();
        // Before any time passes, only show has fired.
        assertEquals(Collections.singletonList("show"), sink.events);
        // The video plays to its end, then the player taps the close mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The reward view is the last child of content, and its second child is the close mark.
        // The reward carries the requested 10 coins.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("show", "complete", "reward 10 coins", "close"), sink.events);

        Load<AdapterRewardSession> self = new Load<>();
        // setSelfRendered switches the rewarded loader to a native fullscreen session.
        new TapGDTRewardedAdLoader().load(activity,
                new AdapterRewardLoadRequest(new AdapterLoadRequest("reward")).setSelfRendered(true), self);
        AdapterNativeRewardSession fullscreen = (AdapterNativeRewardSession) self.single();
        sink = sink(fullscreen);
        FrameLayout root = fullscreen.createActivityRoot(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        fullscreen.bind(activity, new Binding(root, title));
        idle();
        title.performClick();
        // After destroy, the second tap adds no event, so the list stays at show and click.
        fullscreen.destroy();
        title.performClick();
        assertEquals(Arrays.asList("show", "click"), sink.events);
        assertFalse(fullscreen.isValid());
    }

    @Test
    public void nativeFeedBindsVideoAndNamesTheClickedView() {
        Load<AdapterNativeFeedSession> load = new Load<>();
        // Two ads are requested with query "q"; the second session is the video one used below.
        new TapGDTNativeFeedAdLoader().load(activity, new AdapterLoadRequest("feed").setAdCount(2).setQuery("q"), load);
        idle();
        assertEquals(2, load.sessions.size());
        AdapterNativeFeedSession video = load.sessions.get(1);
        // The video session's description is expected to equal the query.
        assertEquals("q", video.getDescription());
        Sink sink = sink(video);
        View media = video.getMediaView();
        assertNotNull(media);
        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        video.bind(activity, new Binding(container, title));
        idle();
        // A down event is dispatched before the click, and the expected click carries a non-null
        // view ("click:view"). View acquisition and video prepared and start come first.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        title.performClick();
        assertEquals(Arrays.asList("view", "show", "prepared", "start", "click:view"), sink.events);
    }

    @Test
    public void expressFeedRendersShowsAndNotifiesItsProvider() {
        Load<AdapterExpressFeedSession> load = new Load<>();
        // Asks for one express ad at 600x300.
        new TapGDTExpressFeedAdLoader().load(activity, new AdapterLoadRequest("express").setAcceptedSize(600, 300), load);
        AdapterExpressFeedSession session = load.single();
        Sink sink = sink(session);
        session.render(new AdapterExpressFeedRenderOptions(true));
        idle();
        // The sink kept the rendered view. Setting it as content and draining produces show.
        ViewGroup view = (ViewGroup) sink.view;
        activity.setContentView(view);
        idle();
        view.performClick();
        // Clicking the view's second child closes the ad.
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList("render:view", "show", "click:view", "close"), sink.events);

        List<String> sent = new ArrayList<>();
        ProviderNoticeTrace.capture(() -> {
            // sendWin(100, 200) becomes expectCostPrice 200 and highestLossPrice 100. sendLoss
            // sends the price as winPrice, "3" as adnId and the reason "2" as the number 2.
            session.sendWin(100, 200, "CSJ");
            session.sendLoss(300, "2", "CSJ", "3");
        }, sent::add);
        assertEquals(Arrays.asList(json("expectCostPrice", 200, "highestLossPrice", 100),
                json("winPrice", 300, "adnId", "3", "lossReason", 2)), sent);

        // The no-fill notice the load handed the host.
        sent.clear();
        // winning_price 12.9 becomes winPrice 12; the loss reason and source become lossReason and
        // adnId.
        Map<String, Object> notice = map("winning_price", 12.9, "provider_loss_reason", 2, "provider_source", "5");
        ProviderNoticeTrace.capture(() -> load.notice.accept(notice), sent::add);
        assertEquals(Collections.singletonList(json("winPrice", 12, "lossReason", 2, "adnId", "5")), sent);

        session.destroy();
        assertFalse(session.isValid());
    }

    @Test
    public void utilsRulesAndRefusals() {
        // The 3-argument loss always gives reason 1; only "GDT" itself is source 1.
        assertEquals(map("winPrice", 5, "lossReason", 1, "adnId", "1"), Utils.getLossMap(5, "9", "GDT"));
        // Only the exact string "GDT" gives source "1"; "gdt" in lower case gives "2".
        assertEquals("2", Utils.getLossMap(5, "9", "gdt").get("adnId"));
        // The 4-argument form keeps the numeric reason 10001 as an int.
        assertEquals(10001, Utils.getLossMap(5, "10001", "x", "4").get("lossReason"));
        Map<String, Object> noFill = map("winning_price", 7, "provider_loss_reason", 1, "provider_source", "3");
        // Each call must throw IllegalArgumentException: a win price of 3_000_000_000 (past int
        // range), loss reason "3" or "two", source "5", the no-fill map with source "3", and an
        // empty map. fail() throws AssertionError, which this catch does not take.
        for (Runnable refused : Arrays.<Runnable>asList(
                () -> Utils.getWinMap(1, 3_000_000_000L),
                () -> Utils.getLossMap(5, "3", "x", "1"),
                () -> Utils.getLossMap(5, "two", "x", "1"),
                () -> Utils.getLossMap(5, "2", "x", "5"),
                () -> Utils.getNoFillLossMap(noFill),
                () -> Utils.getNoFillLossMap(Collections.emptyMap()))) {
            try {
                refused.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        // A throwing load becomes the callback's failure.
        Load<AdapterSplashSession> load = new Load<>();
        // The exception thrown by the load body reaches the callback as a failure whose message
        // contains "boom".
        GDTLoadInvocation.run(load, () -> { throw new IllegalStateException("boom"); }, params -> { });
        assertTrue(load.failure, load.failure.contains("boom"));
    }

    /**
     * Reads arguments as key/value pairs. Keys must be Strings, an odd count throws, and a
     * repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Both the expected text and some captured notices come from JSONObject, so key order decides
     * whether two strings match.
     */
    private static String json(Object... keyValues) {
        return new JSONObject(map(keyValues)).toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fresh sink per session keeps each phase's event list separate.
     */
    private static Sink sink(AdapterAdSession session) {
        Sink sink = new Sink();
        session.setEventSink(sink);
        return sink;
    }

    /**
     * result is "ok" or "code message", and stays null if no callback ran.
     */
    static final class Init implements AdapterInitCallback {
        String result;
        public void onSuccess() { result = "ok"; }
        public void onFailure(int code, String message) { result = code + " " + message; }
    }

    /**
     * Also keeps the handler passed to onProviderNotice so a test can feed it a no-fill map.
     */
    static final class Load<T> implements AdapterLoadCallback<T> {
        List<T> sessions;
        String failure;
        AdapterConsumer<Map<String, Object>> notice;
        public void onSuccess(List<T> list) { sessions = list; }
        public void onFailure(int code, String message) { failure = code + " " + message; }
        public void onProviderNotice(AdapterConsumer<Map<String, Object>> handler) { notice = handler; }

        /**
         * The failure text is the message if the count is wrong. If the load failed, sessions is
         * null and size() throws instead.
         */
        T single() {
            idle();
            assertNotNull(notice);
            assertEquals(failure, 1, sessions.size());
            return sessions.get(0);
        }
    }

    /**
     * Clicks with a null view are labelled "click" and clicks with a view "click:view". Render
     * keeps its view for the express test.
     */
    static final class Sink implements AdapterAdEventSink {
        final List<String> events = new ArrayList<>();
        View view;
        public void onShow(View v) { events.add("show"); }
        public void onClick(View v) { events.add(v == null ? "click" : "click:view"); }
        public void onClose() { events.add("close"); }
        public void onRenderSuccess(View v, float w, float h) { view = v; events.add("render:view"); }
        public void onVideoPrepared() { events.add("prepared"); }
        public void onVideoStart() { events.add("start"); }
        public void onVideoComplete(long durationMs) { events.add("complete"); }
        public void onRewardVerify(boolean verified, int amount, String name, int code, String message) {
            events.add("reward " + amount + " " + name);
        }
        public void onViewAcquired(View v) { events.add("view"); }
    }

    /** The host's views: the provider root (if the session installs one) holds the title. */
    static final class Binding implements AdapterNativeSplashBinding, AdapterNativeFeedBinding, AdapterNativeFullscreenBinding {
        /**
         * The same parent serves as container, media slot and host root.
         */
        final FrameLayout parent;
        final View title;
        Binding(FrameLayout parent, View title) { this.parent = parent; this.title = title; }
        /**
         * Android's addView throws if the title already has a parent, so this only works while the
         * title is detached.
         */
        public void installProviderContainer(FrameLayout root) { root.addView(title); parent.addView(root); }
        public FrameLayout getContainer() { return parent; }
        public ViewGroup getMediaSlot() { return parent; }
        public FrameLayout getHostRoot() { return parent; }
        public List<View> getClickViews() { return Collections.singletonList(title); }
        public List<View> getCreativeViews() { return Collections.emptyList(); }
        public List<View> getDirectDownloadViews() { return Collections.emptyList(); }
        /**
         * Attribution loading does nothing, and applying a bitmap always reports success.
         */
        public void loadProviderAttributionImage(String url, AttributionImageCallback c) { }
        public boolean applyProviderAttributionBitmap(Bitmap bitmap, View.OnClickListener listener) { return true; }
        public void release() { }
    }
}
