/*
 * Exercises the CSJ adapter's init gate, banner and express-feed sessions and its bid notices
 * under Robolectric, recording each sink callback as a string in one list so a test can compare
 * the exact order. Before each test, setUp builds an activity and initializes with a non-empty
 * media id. The banner() helper loads one 600x100 banner, drains the main looper so the load
 * callback runs, and attaches the shared sink. Tests drain the looper again after steps whose
 * callbacks are posted, then read the outcome from the event list, the view tree or captured
 * notices.
 */
package com.tapsdk.tapad.lib_csjadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapCSJAdapterTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test and its order is the order the callbacks ran.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The interface's other callbacks keep their default bodies and leave nothing in events.
     */
    private final AdapterAdEventSink sink = new AdapterAdEventSink() {
        public void onShow(View view) { events.add("show"); }
        public void onClick(View view) { events.add("click"); }
        public void onClose() { events.add("close"); }
        // Sizes are floats, so a 600 by 100 render is recorded as "600.0x100.0".
        public void onRenderSuccess(View view, float w, float h) { events.add("render " + w + "x" + h); }
        // Only the app name is kept; the banner test expects "banner#0".
        public void onDownloadStart(long total, String app, String file) { events.add("start " + app); }
        public void onDownloadComplete(long total, long total2, String app, String file) { events.add("complete"); }
        public void onInstalled(long total, String app, String file) { events.add("installed"); }
    };
    private Activity activity;

    /**
     * Keeps the last success list or the failure as "code message"; both stay null if no callback
     * ran.
     */
    private static class Host<T> implements AdapterLoadCallback<T> {
        List<T> sessions;
        String failure;
        public void onSuccess(List<T> sessions) { this.sessions = sessions; }
        public void onFailure(int code, String message) { failure = code + " " + message; }
    }

    /**
     * A one-slot array is used because the anonymous callback can only capture effectively final
     * locals; null is returned if neither callback ran.
     */
    private String init(String mediaId) {
        String[] result = new String[1];
        new TapCSJManagerHolder().initialize(activity, new AdapterInitConfig().setMediaId(mediaId), new AdapterInitCallback() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFailure(int code, String message) { result[0] = code + " " + message; }
        });
        // Draining the looper lets a posted init callback run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /**
     * Assumes the load succeeded with at least one session; otherwise host.sessions is null and
     * this throws.
     */
    private AdapterBannerSession banner() {
        Host<AdapterBannerSession> host = new Host<>();
        new TapCSJBannerAdLoader().load(activity, new AdapterLoadRequest("banner").setAcceptedSize(600, 100), host);
        shadowOf(Looper.getMainLooper()).idle();
        host.sessions.get(0).setEventSink(sink);
        return host.sessions.get(0);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("ok", init("5001234"));
    }

    @Test
    public void failedInitClosesTheGate() {
        // An empty media id fails with 4000, and that failure shuts the loaders even though setUp
        // had succeeded. No looper drain comes between load and assert, so the 9999 refusal must
        // arrive synchronously.
        assertEquals("4000 app id is empty", init(""));
        Host<AdapterBannerSession> banner = new Host<>();
        new TapCSJBannerAdLoader().load(activity, new AdapterLoadRequest("banner"), banner);
        Host<AdapterExpressFeedSession> feed = new Host<>();
        new TapCSJExpressFeedAdLoader().load(activity, new AdapterLoadRequest("feed"), feed);
        assertEquals("9999 csj sdk not init", banner.failure);
        assertEquals("9999 csj sdk not init", feed.failure);
    }

    @Test
    public void bannerRendersShowsTopAndBottomWithMarginAndDislikeCloses() {
        AdapterBannerSession session = banner();
        View view = session.getView();
        // The render callback is posted, so it only shows up after this drain, at the accepted
        // size, with the view's width set to 600.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[render 600.0x100.0]", events.toString());
        assertEquals(600, view.getLayoutParams().width);

        // Position 0 pins the view to the top with the margin as topMargin. Position 1 pins it to
        // the bottom with bottomMargin 30, topMargin reset to 0 and height 100.
        session.show(activity, 0, 20);
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams top = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, top.gravity);
        assertEquals(20, top.topMargin);
        session.show(activity, 1, 30);
        FrameLayout.LayoutParams bottom = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottom.gravity);
        assertEquals(30, bottom.bottomMargin);
        assertEquals(0, bottom.topMargin);
        assertEquals(100, bottom.height);
        // The second show reuses the same view, so content still holds exactly one child.
        assertSame(content, view.getParent());
        assertEquals(1, content.getChildCount());

        ((ViewGroup) view).getChildAt(1).performClick();
        // Clicking the view's second child closes the banner. Two show() calls produced only one
        // show event.
        assertEquals("[render 600.0x100.0, show, close]", events.toString());
    }

    @Test
    public void expressFeedRendersAndDislikeRemovesTheView() {
        Host<AdapterExpressFeedSession> host = new Host<>();
        // Asks for two ads at 300x200 and expects two sessions back.
        new TapCSJExpressFeedAdLoader().load(activity, new AdapterLoadRequest("feed").setAcceptedSize(300, 200).setAdCount(2), host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.sessions.size());
        AdapterExpressFeedSession session = host.sessions.get(0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Forwards render, show and close to the shared sink and adds the rendered view to the
        // container, so the close click can later detach it.
        session.setEventSink(new AdapterAdEventSink() {
            public void onRenderSuccess(View view, float w, float h) {
                sink.onRenderSuccess(view, w, h);
                container.addView(view);
            }
            public void onShow(View view) { sink.onShow(view); }
            public void onClose() { sink.onClose(); }
        });
        // Rendering is posted, so the looper must drain before the container has a child.
        session.render(new AdapterExpressFeedRenderOptions(false));
        shadowOf(Looper.getMainLooper()).idle();
        View view = container.getChildAt(0);

        ((ViewGroup) view).getChildAt(1).performClick();
        // The close click removes the view from its parent.
        assertNull(view.getParent());
        assertEquals("[render 300.0x200.0, show, close]", events.toString());
        session.destroy();
        assertFalse(session.isValid());
    }

    @Test
    public void downloadEventsReachTheSinkOnceEach() {
        // The two clicks are recorded at once. Render and the download callbacks wait for the
        // drain and appear once each, after both clicks.
        View view = banner().getView();
        view.performClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[click, click, render 600.0x100.0, start banner#0, complete, installed]", events.toString());
    }

    @Test
    public void winAndLossAsCsjTakesThem() {
        AdapterBannerSession session = banner();
        // The loaded banner reports a price of 600.
        assertEquals(600, session.getPrice());
        List<String> sent = new ArrayList<>();
        // The win notice carries only its first argument as price; 500 and "gdt" are not sent. The
        // loss notice sends 700, the reason "2" rewritten as "102", and the winning bidder.
        ProviderNoticeTrace.capture(() -> {
            session.sendWin(300, 500, "gdt");
            session.sendLoss(700, "2", "gdt");
        }, sent::add);
        assertEquals("[{\"price\":300}, {\"price\":700,\"lossReason\":\"102\",\"winBidder\":\"gdt\"}]", sent.toString());
    }
}
