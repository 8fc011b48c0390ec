/*
 * Hosts the TapTap ADN adapter through five formats. Init is called twice with one callback, the
 * second config adding a media key; then a FrameLayout becomes the content and the splash,
 * interstitial, banner, express feed and native loaders run. answer turns each load into a
 * callback that gives every session a PrintingSink and hands it to the format's lambda. That
 * lambda shows, renders or binds it, may click it, and ends with finish. Rendered views reach the
 * screen only through the sink.
 */
package com.tapsdk.tapad.example;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdSession;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedRenderOptions;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterHostedInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterHostedSplashSession;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterSplashLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterSplashSession;
import com.tapsdk.tapad.lib_tapadadapter.TapBannerAdLoader;
import com.tapsdk.tapad.lib_tapadadapter.TapExpressFeedAdLoader;
import com.tapsdk.tapad.lib_tapadadapter.TapInterstitialAdLoader;
import com.tapsdk.tapad.lib_tapadadapter.TapNativeAdLoader;
import com.tapsdk.tapad.lib_tapadadapter.TapSplashAdLoader;
import com.tapsdk.tapad.lib_tapadadapter.TapTapADNManagerHolder;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TapTap ADN part of the adapters example: the host initializes the network (first with a config
 * that lacks the media key, which the SDK refuses), loads each format through its loader, shows or
 * renders the session with a printing event sink, sends a win and a loss, and destroys it. The
 * native ad's click downloads its app.
 */
public final class TapAdnAdapterExample {

    public static void run(Activity activity) {
        // One callback serves both initialize calls, so its prints do not say which call they
        // answer.
        AdapterInitCallback init = new AdapterInitCallback() {
            @Override
            public void onSuccess() {
                System.out.println("[tapadn] init ok");
            }

            @Override
            public void onFailure(int code, String message) {
                System.out.println("[tapadn] init failed " + code + " " + message);
            }
        };
        new TapTapADNManagerHolder().initialize(activity,
                new AdapterInitConfig().setMediaId("1001").setMediaName("example"), init);
        new TapTapADNManagerHolder().initialize(activity,
                new AdapterInitConfig().setMediaId("1001").setMediaName("example").setMediaKey("key"), init);
        // The root becomes the content after init; every container and rendered view is added to
        // it.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        new TapSplashAdLoader().load(activity, new AdapterSplashLoadRequest(new AdapterLoadRequest("splash-1")),
                answer(root, "splash", (AdapterSplashSession session) -> {
                    FrameLayout container = new FrameLayout(activity);
                    root.addView(container);
                    ((AdapterHostedSplashSession) session).show(container);
                    // Clicks the first child that show put into the container; show must add it
                    // synchronously or getChildAt(0) returns null.
                    container.getChildAt(0).performClick();
                    // finish runs in the same callback right after the click, so the splash is
                    // destroyed before the next load starts.
                    finish(session);
                }));
        new TapInterstitialAdLoader().load(activity,
                new AdapterInterstitialLoadRequest(new AdapterLoadRequest("interstitial-1")),
                answer(root, "interstitial", (AdapterInterstitialSession session) -> {
                    ((AdapterHostedInterstitialSession) session).show(activity);
                    finish(session);
                }));
        new TapBannerAdLoader().load(activity, new AdapterLoadRequest("banner-1"),
                answer(root, "banner", (AdapterBannerSession session) -> {
                    // show's return value is printed; 640 and 100 are passed as the size.
                    System.out.println("[tapadn] banner show requested: " + session.show(activity, 640, 100));
                    // Clicked right after show, so show must have made the view available by then.
                    session.getView().performClick();
                    finish(session);
                }));
        new TapExpressFeedAdLoader().load(activity,
                new AdapterLoadRequest("feed-1").setAcceptedSize(600, 400),
                answer(root, "express feed", (AdapterExpressFeedSession session) -> {
                    // The rendered view arrives through onRenderSuccess, which adds it to the
                    // root.
                    session.render(activity, new AdapterExpressFeedRenderOptions(true));
                    finish(session);
                }));
        new TapNativeAdLoader().load(activity, new AdapterLoadRequest("native-1"),
                answer(root, "native", (AdapterNativeFeedSession session) -> {
                    FrameLayout container = new FrameLayout(activity);
                    View cta = new View(activity);
                    container.addView(cta);
                    // The binding gives the adapter a container holding cta as its only click view
                    // and no creative views; the provider's container is ignored.
                    session.bind(activity, new AdapterNativeFeedBinding() {
                        @Override
                        public FrameLayout getContainer() {
                            return container;
                        }

                        @Override
                        public List<View> getClickViews() {
                            return Collections.singletonList(cta);
                        }

                        @Override
                        public List<View> getCreativeViews() {
                            return Collections.emptyList();
                        }

                        @Override
                        public void installProviderContainer(FrameLayout providerContainer) {
                        }
                    });
                    // The container joins the root only after bind.
                    root.addView(container);
                    System.out.println("[tapadn] native: '" + session.getTitle() + "', '" + session.getDescription()
                            + "', image " + session.getImages().get(0).getUrl());
                    System.out.println("[tapadn] native app: '" + session.getComplianceInfo().getAppName()
                            + "' " + session.getComplianceInfo().getAppVersion() + ", " + session.getApkSize()
                            + (session.getInteractionType() == 1 ? ", downloads the app" : ""));
                    // The click starts the app download; idleFor lets up to 3 seconds of queued
                    // download callbacks run before finish destroys the session.
                    cta.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                    finish(session);
                }));
    }

    /** The host's load callback: gives the session a printing sink, then plays it. */
    private static <S extends AdapterAdSession> AdapterLoadCallback<S> answer(FrameLayout root, String format,
                                                                              Consumer<S> play) {
        // Every session in the list is played in order, each with its own sink.
        return new AdapterLoadCallback<S>() {
            @Override
            public void onSuccess(List<S> sessions) {
                System.out.println("[tapadn] " + format + " loaded " + sessions.size() + " session(s)");
                for (S session : sessions) {
                    session.setEventSink(new PrintingSink(root, format));
                    play.accept(session);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                System.out.println("[tapadn] " + format + " load failed " + code + " " + message);
            }
        };
    }

    private static void finish(AdapterAdSession session) {
        System.out.println("[tapadn]   price " + session.getPrice() + ", metadata " + session.getMetadata());
        // The price is read before the win and loss are sent, and both are sent before destroy;
        // the arguments are passed as is.
        session.sendWin(80, 100, "other");
        session.sendLoss(120, "102", "other");
        System.out.println("[tapadn]   win and loss sent");
        // isValid is read after destroy to show the torn-down state.
        session.destroy();
        System.out.println("[tapadn]   destroyed, valid: " + session.isValid());
    }

    /** Prints the session's events; a rendered view is placed on the host's screen. */
    private static final class PrintingSink implements AdapterAdEventSink {
        private final FrameLayout root;
        private final String format;

        PrintingSink(FrameLayout root, String format) {
            this.root = root;
            this.format = format;
        }

        private void print(String event) {
            System.out.println("[tapadn]   " + format + " event: " + event);
        }

        @Override
        public void onShow(View view) {
            print("show");
        }

        @Override
        public void onClick(View view) {
            print("click");
        }

        @Override
        public void onClose() {
            print("close");
        }

        @Override
        public void onSkip() {
            print("skip");
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            print("render " + width + "x" + height);
            // Each rendered view is appended to the root.
            root.addView(view);
        }

        @Override
        public void onRenderFailure(View view, int code, String message) {
            print("render failure " + code + " " + message);
        }

        @Override
        public void onDownloadStart(long totalBytes, String appName, String fileName) {
            print("download start " + appName + ", " + totalBytes + " bytes");
        }

        @Override
        public void onDownloadProgress(long totalBytes, long totalBytes2, long currentBytes, String appName,
                                       String fileName) {
            // Shows progress against the first total; the second total is not used.
            print("download " + currentBytes + "/" + totalBytes);
        }

        @Override
        public void onDownloadComplete(long totalBytes, long totalBytes2, String appName, String fileName) {
            print("download complete " + appName);
        }

        @Override
        public void onInstalled(long totalBytes, String appName, String fileName) {
            print("installed " + appName);
        }
    }
}
