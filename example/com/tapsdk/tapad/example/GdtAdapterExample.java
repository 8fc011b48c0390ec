/*
 * Drives the GDT adapter on Robolectric's main looper from start to end. run sets a vertical
 * screen as the Activity's content and initializes the adapter; only a successful init leads to
 * loadAll and a posted flush. loadAll starts each loader with a callback from host. Each callback
 * registers one Attempt on the shared dispatcher when the adapter hands it a notice handler, and
 * on success gives every session a PrintingSink, sends a win and a loss under a trace, then
 * presents it. run idles the looper, advances the clock, clicks into the topmost content child and
 * idles again.
 */
package com.tapsdk.tapad.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.group.Attempt;
import com.tapsdk.tapad.group.ProviderNoticeDispatcher;
import com.tapsdk.tapad.group.adapter.*;
import com.tapsdk.tapad.lib_gdtadapter.*;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the mediation host for the GDT adapter: init, then every format through its loader; each
 * session gets a printing sink, a win and a loss notice, is shown or rendered, and is destroyed
 * once exposed (the hosted reward once closed: its video plays to the end, then the player taps
 * its close mark). Each load's provider-notice handler is registered as an attempt of the ad
 * request; the flush after the loads runs the core's notices through them. All of it plays out
 * before run returns, while GDT's screen is the Activity's content.
 */
public final class GdtAdapterExample {
    /**
     * Passed to flushPending as the ad request whose pending notices are run through the
     * registered attempts.
     */
    private static final String AD_REQUEST_ID = "gdt-example-request";
    private final Activity activity;
    private final ViewGroup screen;
    // The ad request's dispatcher: every load registers its notice handler here as an attempt.
    private final ProviderNoticeDispatcher notices = new ProviderNoticeDispatcher();
    /**
     * Route-key counter, read and written only in onProviderNotice; it starts at 0, so the first
     * registered handler gets key 1.
     */
    private int attempts;

    /**
     * Private: instances come only from run, which builds the screen first and passes it in.
     */
    private GdtAdapterExample(Activity activity, ViewGroup screen) {
        this.activity = activity;
        this.screen = screen;
    }

    /**
     * All work, including the init answer, the loads, the posted flush and the sinks' posted
     * destroys, happens inside the looper idles below, so it is finished by the time run returns.
     */
    public static void run(Activity activity) {
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // The screen must be the content before any load, because frame() and onScreen() add to it
        // and rendered views are appended to it.
        activity.setContentView(screen);
        GdtAdapterExample host = new GdtAdapterExample(activity, screen);
        // Every capability flag is turned on; the media id is passed as is.
        AdapterInitConfig config = new AdapterInitConfig().setMediaId("1101152570").setCanUsePhoneState(true)
                .setCanUseWifiState(true).setCanUseSensor(true).setEnableShake(true).setPersonalizedAdEnabled(true);
        new TapGDTManagerHolder().initialize(activity, config, new AdapterInitCallback() {
            @Override
            public void onSuccess() {
                System.out.println("gdt init: ok");
                // Loads start only inside onSuccess, so no loader runs before init has succeeded.
                host.loadAll();
                // Once every load has answered, the core is asked for the request's provider
                // notices; core calls run off the main thread.
                new Handler(Looper.getMainLooper()).post(host::flushNotices);
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure nothing is loaded and no flush is posted.
                System.out.println("gdt init: failed " + code + " " + message);
            }
        });
        // Drains queued main-looper work in posting order: the init answer, the load callbacks,
        // and the flush that onSuccess posted after them.
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the shadow clock 15 seconds ahead and runs everything that falls due, which lets
        // delayed work such as the hosted reward's playback finish before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        System.out.println("hosted reward: the player taps the close mark");
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
        // Drains what the click queued, so the reward's close and its destroy happen before run
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs flushPending on a worker thread, so the notice handlers also run there, and blocks the
     * main thread for at most 5 seconds; if the flush takes longer, run carries on while the
     * thread keeps going.
     */
    private void flushNotices() {
        Thread flush = new Thread(() -> notices.flushPending(AD_REQUEST_ID, true));
        flush.start();
        try {
            flush.join(5000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the main thread's callers; the flush thread itself
            // is not stopped.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts nine loads, each with its own host callback. Each present lambda casts to the session
     * type the request asks for, so a loader answering with another session type fails with
     * ClassCastException.
     */
    private void loadAll() {
        // Hosted splash with provider preload and a 3000 ms timeout; it is shown into a fresh
        // frame at the bottom of the screen.
        new TapGDTSplashAdLoader().load(activity, new AdapterSplashLoadRequest(new AdapterLoadRequest("splash-1"))
                .setTimeoutMillis(3000).setProviderPreload(true), host("hosted splash", s ->
                ((AdapterHostedSplashSession) s).show(frame())));
        // Self-rendered double-window splash, so it comes back as a native session that is bound
        // into a fresh frame through Binding.
        new TapGDTSplashAdLoader().load(activity, new AdapterSplashLoadRequest(new AdapterLoadRequest("splash-2"))
                .setSelfRendered(true).setDoubleWindow(true), host("native splash", s ->
                ((AdapterNativeSplashSession) s).bind(activity, new Binding(frame(), activity))));
        // Styles 1 and 2 each make their own load, with ids inter-1 and inter-2, and the same
        // show-on-activity lambda.
        for (int style : new int[]{1, 2}) {
            new TapGDTInterstitialAdLoader().load(activity, new AdapterInterstitialLoadRequest(
                    new AdapterLoadRequest("inter-" + style)).setPresentationStyle(style), host("interstitial style " + style,
                    s -> ((AdapterHostedInterstitialSession) s).show(activity)));
        }
        new TapGDTInterstitialAdLoader().load(activity, new AdapterInterstitialLoadRequest(new AdapterLoadRequest("inter-3"))
                .setSelfRendered(true), host("native interstitial", s -> {
            AdapterNativeInterstitialSession session = (AdapterNativeInterstitialSession) s;
            // createActivityRoot's frame is put on the screen before bind, so Binding's parent is
            // already attached when the adapter uses it.
            session.bind(activity, new Binding(onScreen(session.createActivityRoot(activity)), activity));
        }));
        // The cast is to TapGDTRewardSession, the class PrintingSink checks to hold destroy back
        // until close.
        new TapGDTRewardedAdLoader().load(activity, new AdapterRewardLoadRequest(new AdapterLoadRequest("reward-1"))
                .setReward(10, "coins").setUserId("player-1"), host("hosted reward", s -> ((TapGDTRewardSession) s).show(activity)));
        // Two ads are requested; host's loop binds every returned session to its own root.
        new TapGDTRewardedAdLoader().load(activity, new AdapterRewardLoadRequest(new AdapterLoadRequest("reward-2").setAdCount(2))
                .setSelfRendered(true), host("native reward", s -> {
            AdapterNativeRewardSession session = (AdapterNativeRewardSession) s;
            session.bind(activity, new Binding(onScreen(session.createActivityRoot(activity)), activity));
        }));
        new TapGDTNativeFeedAdLoader().load(activity, new AdapterLoadRequest("feed").setAdCount(2).setQuery("racing"),
                host("native feed", s -> {
                    AdapterNativeFeedSession session = (AdapterNativeFeedSession) s;
                    // Prints the title, the image mode and whether a media view exists before
                    // binding into a fresh frame.
                    System.out.println("native feed: " + session.getTitle() + ", image mode " + session.getImageMode()
                            + ", media view " + (session.getMediaView() != null));
                    session.bind(activity, new Binding(frame(), activity));
                }));
        // render is given only options; the rendered view reaches the screen through
        // PrintingSink.onRenderSuccess.
        new TapGDTExpressFeedAdLoader().load(activity, new AdapterLoadRequest("express").setAcceptedSize(720, 400),
                host("express feed", s -> ((AdapterExpressFeedSession) s).render(new AdapterExpressFeedRenderOptions(true))));
    }

    /** The host's part of one load: its sessions and its provider-notice handler. */
    private <T extends AdapterAdSession> AdapterLoadCallback<T> host(String name, AdapterConsumer<T> present) {
        // One callback object per load; its attempt field links the notice registration to the
        // later success.
        return new AdapterLoadCallback<T>() {
            // Set in onProviderNotice and dereferenced in onSuccess, so onSuccess depends on the
            // notice handler having arrived first, or attempt is still null.
            private Attempt attempt;

            @Override
            public void onProviderNotice(AdapterConsumer<Map<String, Object>> handler) {
                // Pre-increment gives every registration a fresh key starting at 1; the same key
                // fills both route arguments of register.
                int routeKey = ++attempts;
                // The registered lambda prints each notice and then forwards it to the adapter's
                // handler, so what flushPending delivers reaches the adapter through this Attempt.
                attempt = Attempt.register(notices, routeKey, routeKey, notice -> {
                    System.out.println(name + ": provider notice " + notice);
                    handler.accept(notice);
                });
            }

            @Override
            public void onSuccess(List<T> sessions) {
                // Marked loaded before any session is presented.
                attempt.loaded = true;
                System.out.println(name + ": loaded " + sessions.size());
                for (T session : sessions) {
                    // The sink goes on before present, so the show, render and close events that
                    // presenting triggers are seen.
                    session.setEventSink(new PrintingSink(name, session, screen));
                    // Win and loss are sent inside the trace, so the parameters handed to GDT are
                    // printed, and both go before the session is shown.
                    notice(name, () -> {
                        session.sendWin(100, 150, "GDT");
                        session.sendLoss(200, "2", "CSJ", "2");
                    });
                    present.accept(session);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed load leaves its attempt registered with loaded unset.
                System.out.println(name + ": failed " + code + " " + message);
            }
        };
    }

    // Runs what sends provider notices and prints what went to GDT.
    private static void notice(String name, Runnable send) {
        ProviderNoticeTrace.capture(send, params -> System.out.println(name + ": sent to GDT " + params));
    }

    /**
     * Each call appends a new empty frame to the vertical screen, so presented ads stack in load
     * order.
     */
    private FrameLayout frame() {
        FrameLayout frame = new FrameLayout(activity);
        screen.addView(frame);
        return frame;
    }

    /**
     * Appends the session-made root and returns it, so it can be passed straight into a Binding.
     */
    private FrameLayout onScreen(FrameLayout root) {
        screen.addView(root);
        return root;
    }

    /**
     * Prints a session's events; an exposed session is destroyed (a hosted reward once closed), a
     * rendered view is put on the screen.
     */
    private static final class PrintingSink implements AdapterAdEventSink {
        private final String name;
        private final AdapterAdSession session;
        private final ViewGroup screen;

        PrintingSink(String name, AdapterAdSession session, ViewGroup screen) {
            this.name = name;
            this.session = session;
            this.screen = screen;
        }

        @Override
        public void onShow(View view) {
            System.out.println(name + ": shown, price " + session.getPrice() + ", metadata " + session.getMetadata());
            // Destroy is posted rather than run inline, so it happens only after the adapter has
            // returned from onShow; reward sessions skip this and wait for onClose.
            if (!(session instanceof TapGDTRewardSession)) {
                new Handler(Looper.getMainLooper()).post(this::destroy);
            }
        }

        private void destroy() {
            session.destroy();
            // isValid is printed after destroy to show the session's state once torn down.
            System.out.println(name + ": destroyed, valid " + session.isValid());
        }

        @Override
        public void onClick(View view) {
            System.out.println(name + ": clicked");
        }

        @Override
        public void onClose() {
            System.out.println(name + ": closed");
            // Reward sessions are destroyed right in onClose, after the player's close.
            if (session instanceof TapGDTRewardSession) {
                destroy();
            }
        }

        @Override
        public void onVideoComplete(long durationMs) {
            System.out.println(name + ": video complete");
        }

        @Override
        public void onRewardVerify(boolean verified, int rewardAmount, String rewardName, int errorCode,
                                   String errorMessage) {
            System.out.println(name + ": reward " + (verified ? "verified" : "refused") + ", " + rewardAmount + " "
                    + rewardName);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            System.out.println(name + ": rendered");
            // Only a parentless view is added, since addView on a view that already has a parent
            // throws IllegalStateException.
            if (view != null && view.getParent() == null) {
                screen.addView(view);
            }
        }

        @Override
        public void onVideoPrepared() {
            System.out.println(name + ": video prepared");
        }

        @Override
        public void onVideoStart() {
            System.out.println(name + ": video started");
        }

        @Override
        public void onViewAcquired(View view) {
            System.out.println(name + ": media view acquired");
        }
    }

    /** The host's views for a self-rendered ad: a title in the provider's root, or in the host root. */
    private static final class Binding implements AdapterNativeSplashBinding, AdapterNativeFeedBinding,
            AdapterNativeFullscreenBinding {
        /**
         * Serves as container, media slot and host root alike.
         */
        private final FrameLayout parent;
        private final TextView title;

        Binding(FrameLayout parent, Activity activity) {
            this.parent = parent;
            this.title = new TextView(activity);
            title.setText("ad title");
        }

        /**
         * Title goes into the provider's container, and that container into parent; the title then
         * has a parent, so a later getHostRoot leaves it in place.
         */
        @Override
        public void installProviderContainer(FrameLayout providerContainer) {
            providerContainer.addView(title);
            parent.addView(providerContainer);
        }

        @Override
        public FrameLayout getContainer() {
            return parent;
        }

        @Override
        public ViewGroup getMediaSlot() {
            return parent;
        }

        /**
         * Adds the title only if it has no parent yet, so calling this after
         * installProviderContainer or more than once does not throw.
         */
        @Override
        public FrameLayout getHostRoot() {
            if (title.getParent() == null) {
                parent.addView(title);
            }
            return parent;
        }

        /**
         * Only the title is registered as a click view.
         */
        @Override
        public List<View> getClickViews() {
            return Collections.singletonList(title);
        }

        @Override
        public List<View> getCreativeViews() {
            return Collections.emptyList();
        }

        @Override
        public List<View> getDirectDownloadViews() {
            return Collections.emptyList();
        }

        @Override
        public void loadProviderAttributionImage(String url, AttributionImageCallback callback) {
        }

        @Override
        public boolean applyProviderAttributionBitmap(Bitmap bitmap, View.OnClickListener listener) {
            // Returns false: the bitmap is not applied.
            return false;
        }

        @Override
        public void release() {
        }
    }
}
