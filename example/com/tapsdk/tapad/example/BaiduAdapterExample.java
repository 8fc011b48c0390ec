/*
 * Acts as the mediation host for the Baidu adapter on a Robolectric activity. It initializes the
 * manager holder and, for the hosted and then the self-rendered variant, loads a splash, an
 * interstitial and a rewarded ad; a native feed ad follows. Every load goes through load(), which
 * collects the sessions, drains the looper and attaches a proxy sink that prints each event. Each
 * session is then shown, or bound to a Views host. finish() then reports a win and a loss, echoes
 * the last two SDK log lines, resets the content view and destroys the session. Time moves only
 * when idle() advances the main looper's clock, so SDK callbacks run only at those points.
 */
package com.tapsdk.tapad.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdSession;
import com.tapsdk.tapad.group.adapter.AdapterConsumer;
import com.tapsdk.tapad.group.adapter.AdapterHostedInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterHostedSplashSession;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterNativeCreativeSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeFullscreenBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeRewardSession;
import com.tapsdk.tapad.group.adapter.AdapterNativeSplashBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeSplashSession;
import com.tapsdk.tapad.group.adapter.AdapterRewardLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterRewardSession;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterSplashSession;
import com.tapsdk.tapad.lib_bdadapter.TapBDInterstitialAdLoader;
import com.tapsdk.tapad.lib_bdadapter.TapBDManagerHolder;
import com.tapsdk.tapad.lib_bdadapter.TapBDNativeFeedAdLoader;
import com.tapsdk.tapad.lib_bdadapter.TapBDRewardSession;
import com.tapsdk.tapad.lib_bdadapter.TapBDRewardedAdLoader;
import com.tapsdk.tapad.lib_bdadapter.TapBDSplashAdLoader;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plays the mediation host for the Baidu adapter on its stand-in SDK: init, then each format
 * through its loader, with a printing event sink, shown or bound, a win and a loss, destroyed.
 */
public final class BaiduAdapterExample {
    /**
     * Only static helpers; never instantiated.
     */
    private BaiduAdapterExample() {
    }

    public static void run(Activity activity) {
        // screen becomes the only child of the content container. finish() and tapCorner() reach
        // that container through screen.getParent(), so screen must stay directly under it.
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        new TapBDManagerHolder().initialize(activity,
                new AdapterInitConfig().setMediaId("bd-app-1").setMediaName("Back end")
                        .setPersonalizedAdEnabled(true),
                new AdapterInitCallback() {
                    @Override
                    public void onSuccess() {
                        print("init: success");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        print("init: failure " + code + " " + message);
                    }
                });
        // A zero-length idle runs the tasks already posted without moving the clock, so the init
        // callback prints before any load starts.
        idle(0);

        // The hosted variant runs first, then the self-rendered one. The type of session returned,
        // not the flag, decides which branch below displays it.
        for (boolean selfRendered : new boolean[]{false, true}) {
            String kind = selfRendered ? "self-rendered" : "hosted";
            AdapterSplashSession splash = load("splash " + kind, cb -> new TapBDSplashAdLoader().load(activity,
                    new AdapterSplashLoadRequest(new AdapterLoadRequest("bd-splash"))
                            .setSelfRendered(selfRendered).setTimeoutMillis(3000), cb));
            if (splash instanceof AdapterHostedSplashSession) {
                ((AdapterHostedSplashSession) splash).show(screen);
            } else if (splash != null) {
                // A self-rendered splash supplies only a media view; the host places it in its own
                // slot and binds its own title and creative views to it.
                Views views = new Views(activity, screen);
                views.media.addView(((AdapterNativeSplashSession) splash).getMediaView(activity));
                ((AdapterNativeSplashSession) splash).bind(activity, views);
                // Tapping the creative view drives the click path; Views.tap labels any view other
                // than the title as "cover".
                views.tap(views.creative);
            }
            // Five seconds of simulated time pass before settling, so timers the splash schedules
            // within that span fire first.
            finish(splash, 5000, screen);

            AdapterInterstitialSession interstitial = load("interstitial " + kind, cb -> new TapBDInterstitialAdLoader()
                    .load(activity, new AdapterInterstitialLoadRequest(new AdapterLoadRequest("bd-inter")
                            .setAcceptedSize(720, 1280)).setSelfRendered(selfRendered), cb));
            if (interstitial instanceof AdapterHostedInterstitialSession) {
                ((AdapterHostedInterstitialSession) interstitial).show(activity);
                // The hosted interstitial adds an overlay as the second child of the content
                // container. tapCorner clicks that overlay's first two children once its posted
                // work has run.
                idle(0);
                tapCorner(screen);
            } else if (interstitial != null) {
                fullscreen(activity, (AdapterNativeInterstitialSession) interstitial);
            }
            finish(interstitial, 0, screen);

            AdapterRewardSession reward = load("rewarded " + kind, cb -> new TapBDRewardedAdLoader().load(activity,
                    new AdapterRewardLoadRequest(new AdapterLoadRequest("bd-reward"))
                            .setAcceptedImageSize(720, 1280).setSelfRendered(selfRendered)
                            .setReward(10, "coins").setUserId("player-1"), cb));
            // Hosted rewarded ads are recognised by the concrete TapBDRewardSession class rather
            // than an adapter interface. Any other non-null session is bound as a native rewarded
            // ad.
            if (reward instanceof TapBDRewardSession) {
                ((TapBDRewardSession) reward).show();
                // Advancing the clock 15 seconds lets any countdown the rewarded ad scheduled run
                // out before its corner controls are clicked.
                idle(15000);
                tapCorner(screen);
            } else if (reward != null) {
                fullscreen(activity, (AdapterNativeRewardSession) reward);
            }
            finish(reward, 0, screen);
        }

        // The feed format has a single variant, so it runs once after the loop.
        AdapterNativeFeedSession feed = load("native feed", cb -> new TapBDNativeFeedAdLoader().load(activity,
                new AdapterLoadRequest("bd-feed").setAcceptedSize(640, 360), cb));
        if (feed != null) {
            print("feed: " + feed.getTitle() + ", images " + feed.getImages().size()
                    + ", image mode " + feed.getImageMode() + ", apk " + feed.getApkSizeBytes());
            Views views = new Views(activity, screen);
            views.root.addView(feed.getMediaView());
            feed.bind(activity, views);
            // The title is the binding's only click view. The next line expects this tap to have
            // opened a dialog and confirms it with the positive button.
            views.tap(views.title);
            print("download window shown; the player confirms");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            finish(feed, 3000, screen);
        }
    }

    private static void fullscreen(Activity activity, AdapterNativeRewardSession session) {
        // Two overloads are needed because the rewarded and interstitial sessions each declare
        // their own bind; the method reference adapts either one to Binder.
        bindFullscreen(activity, session.createActivityRoot(activity), session::bind, session);
    }

    private static void fullscreen(Activity activity, AdapterNativeInterstitialSession session) {
        bindFullscreen(activity, session.createActivityRoot(activity), session::bind, session);
    }

    /**
     * Common shape of the two fullscreen bind methods, so bindFullscreen can serve both session
     * types.
     */
    private interface Binder {
        void bind(Activity activity, AdapterNativeFullscreenBinding binding);
    }

    /**
     * Puts the session's own root on top of the content, binds a Views built inside that root,
     * mimics the core pausing and resuming video, taps the creative and advances 15 seconds.
     */
    private static void bindFullscreen(Activity activity, FrameLayout root, Binder binder,
            AdapterNativeCreativeSession session) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        Views views = new Views(activity, root);
        binder.bind(activity, views);
        idle(0);
        print("core pauses the video");
        // The idle before resuming lets the pause take effect on its own, rather than the two
        // calls cancelling within one pass.
        session.setVideoPaused(true);
        idle(0);
        session.setVideoPaused(false);
        views.tap(views.creative);
        idle(15000);
    }

    /**
     * Calls the loader with a callback that collects the sessions, then drains the looper so a
     * callback posted by the SDK lands before the list is checked. Returns null on failure or an
     * empty list. Otherwise it returns only the first session, with its printing sink attached.
     */
    private static <T extends AdapterAdSession> T load(String name, AdapterConsumer<AdapterLoadCallback<T>> loader) {
        List<T> loaded = new ArrayList<>();
        loader.accept(new AdapterLoadCallback<T>() {
            @Override
            public void onSuccess(List<T> sessions) {
                print(name + ": loaded " + sessions.size());
                loaded.addAll(sessions);
            }

            @Override
            public void onFailure(int code, String message) {
                print(name + ": failed " + code + " " + message);
            }
        });
        idle(0);
        if (loaded.isEmpty()) {
            return null;
        }
        T session = loaded.get(0);
        session.setEventSink(sink(name));
        return session;
    }

    /** Sends a win and a loss, takes the host's views down and destroys the session. */
    private static void finish(AdapterAdSession session, long showMillis, FrameLayout screen) {
        // null means the load failed, so there is nothing to settle or destroy.
        if (session == null) {
            return;
        }
        // showMillis keeps the ad up that long on the simulated clock; 0 only drains pending
        // tasks.
        idle(showMillis);
        print("price " + session.getPrice() + ", valid " + session.isValid() + "; win, loss, destroy");
        // Every format gets the same fixed win and loss figures, so their outputs can be compared
        // line for line.
        session.sendWin(90, 120, "csj");
        session.sendLoss(150, "2", "gdt");
        // Only the newest two lines under this tag are echoed, meant to be the SDK's record of the
        // win and the loss. With five lines logged, subList(3, 5) is printed. With one line,
        // Math.max keeps the start at 0 and that line alone is printed.
        List<ShadowLog.LogItem> notices = ShadowLog.getLogsForTag("BaiduStandIn");
        for (ShadowLog.LogItem notice : notices.subList(Math.max(0, notices.size() - 2), notices.size())) {
            print("SDK got " + notice.msg);
        }
        // Clearing the whole content container also removes overlays and fullscreen roots added by
        // the ad. Re-adding the emptied screen restores the layout the next format and tapCorner
        // rely on.
        ViewGroup content = (ViewGroup) screen.getParent();
        content.removeAllViews();
        screen.removeAllViews();
        content.addView(screen);
        // The session is destroyed only after its views are off screen, and the idle runs any
        // teardown it posts.
        session.destroy();
        idle(0);
    }

    private static void tapCorner(FrameLayout screen) {
        // Takes the second child of the content container as the ad's overlay, and clicks the
        // overlay's first two children in order.
        ViewGroup overlay = (ViewGroup) ((ViewGroup) screen.getParent()).getChildAt(1);
        overlay.getChildAt(0).performClick();
        overlay.getChildAt(1).performClick();
    }

    /**
     * A dynamic proxy implements every AdapterAdEventSink method by printing the method name and
     * arguments. Object methods are answered directly: equals by identity, hashCode as 0, toString
     * as "<name> sink". That way storing or logging the sink does not print fake events.
     */
    private static AdapterAdEventSink sink(String name) {
        return (AdapterAdEventSink) Proxy.newProxyInstance(AdapterAdEventSink.class.getClassLoader(),
                new Class<?>[]{AdapterAdEventSink.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? 0 : name + " sink";
                    }
                    print(name + " event: " + method.getName()
                            + (args == null ? "" : " " + Arrays.toString(args).replaceAll("@[0-9a-f]+|\\{[^}]*\\}", "")));
                    return null;
                });
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward by millis and runs every task that becomes due;
        // with 0 only already-due tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(String line) {
        System.out.println("[Baidu] " + line);
    }

    /** The host's views for a self-rendered ad: a title to click and a cover to download from. */
    private static final class Views implements AdapterNativeFeedBinding, AdapterNativeFullscreenBinding,
            AdapterNativeSplashBinding {
        /**
         * root hosts everything, media is the slot for the provider's media view, title is the
         * only click view, and creative is both the creative and the direct-download view.
         */
        final FrameLayout root;
        final FrameLayout media;
        final TextView title;
        final TextView creative;

        Views(Activity activity, FrameLayout root) {
            this.root = root;
            media = new FrameLayout(activity);
            title = new TextView(activity);
            creative = new TextView(activity);
            root.addView(media);
            root.addView(title);
            root.addView(creative);
        }

        /**
         * Any view other than the title is labelled "cover" in the printed line.
         */
        void tap(View view) {
            print("player taps the " + (view == title ? "title" : "cover"));
            view.performClick();
            idle(0);
        }

        @Override
        public FrameLayout getContainer() {
            return root;
        }

        @Override
        public ViewGroup getMediaSlot() {
            return media;
        }

        @Override
        public FrameLayout getHostRoot() {
            return root;
        }

        @Override
        public List<View> getClickViews() {
            return Collections.singletonList(title);
        }

        @Override
        public List<View> getCreativeViews() {
            return Collections.singletonList(creative);
        }

        @Override
        public List<View> getDirectDownloadViews() {
            // creative is returned as a direct-download view as well as a creative view, while the
            // title stays the only plain click view.
            return Collections.singletonList(creative);
        }

        @Override
        public void installProviderContainer(FrameLayout providerContainer) {
            root.addView(providerContainer);
        }

        /**
         * The URL is never fetched: a blank 120x40 bitmap is handed to the callback before this
         * method returns.
         */
        @Override
        public void loadProviderAttributionImage(String url, AttributionImageCallback callback) {
            print("badge image " + url + " (drawn here as a blank 120x40)");
            callback.onImage(Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888));
        }

        @Override
        public boolean applyProviderAttributionBitmap(Bitmap bitmap, View.OnClickListener listener) {
            print("badge " + bitmap.getWidth() + "x" + bitmap.getHeight() + " shown");
            // Reports the badge as applied; the click listener passed in is not attached to any
            // view.
            return true;
        }

        @Override
        public void release() {
            print("binding released");
        }
    }
}
