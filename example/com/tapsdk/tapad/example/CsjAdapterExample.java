/*
 * Acts as the mediation host for the CSJ adapter. It initializes the manager holder, then loads a
 * banner and an express feed ad. All the work on each ad happens inside the load callback's
 * onSuccess, so nothing beyond the failure line runs if a load fails. Printing and PrintingSink
 * turn each load result and ad event into a tagged console line. settle() wraps the win and loss
 * calls so the parameters the adapter hands CSJ are printed as well. The main looper is drained
 * after init, after each load and inside the callbacks, where the adapter's posted work lands.
 */
package com.tapsdk.tapad.example;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedRenderOptions;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.lib_csjadapter.TapCSJBannerAdLoader;
import com.tapsdk.tapad.lib_csjadapter.TapCSJExpressFeedAdLoader;
import com.tapsdk.tapad.lib_csjadapter.TapCSJManagerHolder;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the mediation host for the CSJ adapter: init, a banner and an express feed ad through the
 * loaders, with a printing event sink, show or render, a dislike, a download, win and loss, destroy.
 */
public final class CsjAdapterExample {

    public static void run(Activity activity) {
        new TapCSJManagerHolder().initialize(activity, new AdapterInitConfig().setMediaId("5001234").setMediaName("demo"),
                new AdapterInitCallback() {
                    @Override
                    public void onSuccess() {
                        System.out.println("[csj] init ok");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        System.out.println("[csj] init failed " + code + " " + message);
                    }
                });
        // Draining here lets the init callback print before either load starts.
        idle();

        new TapCSJBannerAdLoader().load(activity, new AdapterLoadRequest("csj-banner").setAcceptedSize(640, 100),
                new Printing<AdapterBannerSession>("banner") {
                    @Override
                    public void onSuccess(List<AdapterBannerSession> sessions) {
                        super.onSuccess(sessions);
                        // Only the first session is used; an empty success list would throw here.
                        AdapterBannerSession banner = sessions.get(0);
                        banner.setEventSink(new PrintingSink("banner"));
                        System.out.println("[csj] banner price " + banner.getPrice() + ", shown at bottom: " + banner.show(activity, 1, 20));
                        idle();
                        banner.getView().performClick();
                        idle();
                        // The win and loss go inside settle, so the parameters the adapter passes
                        // on for each are printed as they are sent.
                        settle("banner", () -> {
                            banner.sendWin(600, 800, "gdt");
                            banner.sendLoss(900, "2", "gdt");
                        });
                        ((ViewGroup) banner.getView()).getChildAt(1).performClick();
                        // The banner's second child is clicked after settlement and before
                        // destroy.
                        banner.destroy();
                    }
                });
        idle();

        // The container is attached under the content view first, so the rendered view joins a
        // live hierarchy when the sink adds it.
        FrameLayout feedContainer = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(feedContainer);
        new TapCSJExpressFeedAdLoader().load(activity, new AdapterLoadRequest("csj-feed").setAcceptedSize(600, 400),
                new Printing<AdapterExpressFeedSession>("feed") {
                    @Override
                    public void onSuccess(List<AdapterExpressFeedSession> sessions) {
                        super.onSuccess(sessions);
                        AdapterExpressFeedSession feed = sessions.get(0);
                        // This sink adds the rendered view to feedContainer. Rendering completes
                        // through the looper, so the idle after render() must run before child 0
                        // is read.
                        feed.setEventSink(new PrintingSink("feed") {
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                super.onRenderSuccess(view, width, height);
                                feedContainer.addView(view);
                            }
                        });
                        feed.render(new AdapterExpressFeedRenderOptions(false));
                        idle();
                        settle("feed", () -> feed.sendWin(300, 400, "baidu"));
                        View view = feedContainer.getChildAt(0);
                        ((ViewGroup) view).getChildAt(1).performClick();
                        System.out.println("[csj] feed views left after dislike: " + feedContainer.getChildCount());
                        feed.destroy();
                        // isValid is printed after destroy, to show the state destroy leaves.
                        System.out.println("[csj] feed valid after destroy: " + feed.isValid());
                    }
                });
        idle();
    }

    /**
     * Unlike the Baidu example, this never moves the clock, so only tasks already due run and
     * delayed ones stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints what the adapter hands CSJ for a win or loss. */
    private static void settle(String name, Runnable notices) {
        ProviderNoticeTrace.capture(notices, params -> System.out.println("[csj] " + name + " sends CSJ " + params));
    }

    /**
     * Subclasses call super.onSuccess first, so the "loaded" count prints before the ad is
     * handled.
     */
    private static class Printing<T> implements AdapterLoadCallback<T> {
        private final String name;

        Printing(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(List<T> sessions) {
            System.out.println("[csj] " + name + " loaded " + sessions.size());
        }

        @Override
        public void onFailure(int code, String message) {
            System.out.println("[csj] " + name + " failed " + code + " " + message);
        }
    }

    /**
     * Prints each ad event tagged with the ad's name. The feed overrides onRenderSuccess to also
     * place the rendered view.
     */
    private static class PrintingSink implements AdapterAdEventSink {
        private final String name;

        PrintingSink(String name) {
            this.name = name;
        }

        private void print(String event) {
            System.out.println("[csj] " + name + " " + event);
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
        public void onRenderSuccess(View view, float width, float height) {
            print("rendered " + width + "x" + height + "dp");
        }

        @Override
        public void onRenderFailure(View view, int code, String message) {
            print("render failed " + code + " " + message);
        }

        @Override
        public void onDownloadStart(long totalBytes, String appName, String fileName) {
            print("download start " + appName + " " + totalBytes + " bytes");
        }

        /**
         * Of the two byte counts and the names received, only the file name is printed.
         */
        @Override
        public void onDownloadComplete(long totalBytes, long totalBytes2, String appName, String fileName) {
            print("download complete " + fileName);
        }

        @Override
        public void onInstalled(long totalBytes, String appName, String fileName) {
            print("installed " + appName);
        }
    }
}
