/*
 * Tests two adapter helpers. ProviderNoticeTrace turns notice maps and argument pairs into JSON
 * strings, and hands them to a sink only while the current thread is inside capture.
 * AdapterNativeClickSource reports a touched view to a listener. Captures nest per thread: the
 * innermost one takes the records, and a capture ends even when its action throws. The click check
 * sends a full down, move and up sequence and confirms that the view's own click listener still
 * fires.
 */
package com.tapsdk.tapad.group.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdapterApiTest {

    @Test
    public void providerNoticeTraceReportsOnlyInsideItsCapture() {
        List<String> outer = new ArrayList<>();
        List<String> inner = new ArrayList<>();
        Map<String, Object> win = Collections.singletonMap("price", 300);
        // Outside a capture the map passes through and nothing is reported.
        assertSame(win, ProviderNoticeTrace.record(win));
        // Argument pairs recorded outside a capture are dropped in the same way, which the later
        // count of three in outer confirms.
        ProviderNoticeTrace.recordArguments("price", 1.5);

        ProviderNoticeTrace.capture(() -> {
            assertSame(win, ProviderNoticeTrace.record(win));
            ProviderNoticeTrace.recordArguments("price", 120.5, "lossReason", "102", "winBidder", "gdt");
            // A nested capture takes the records until it ends, then the outer one again.
            ProviderNoticeTrace.capture(() -> ProviderNoticeTrace.recordArguments("price", 7), inner::add);
            // Another thread is not inside this capture.
            Thread other = new Thread(() -> ProviderNoticeTrace.recordArguments("price", 9));
            other.start();
            try {
                other.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // This is the third record sent to outer: the nested capture has ended, so records go
            // to outer again.
            ProviderNoticeTrace.record(Collections.singletonMap("price", 8));
        }, outer::add);
        // Outer gets three records: the map holding 300, the argument pairs built into one object
        // with keys in call order, and 8. The 7 went to inner and the other thread's 9 went
        // nowhere.
        assertEquals(3, outer.size());
        assertEquals("{\"price\":300}", outer.get(0));
        assertEquals("{\"price\":120.5,\"lossReason\":\"102\",\"winBidder\":\"gdt\"}", outer.get(1));
        assertEquals("{\"price\":8}", outer.get(2));
        assertEquals(Collections.singletonList("{\"price\":7}"), inner);

        // A failing action ends its capture and the failure reaches the caller.
        try {
            ProviderNoticeTrace.capture(() -> {
                throw new IllegalStateException("adapter");
            }, outer::add);
            fail();
        } catch (IllegalStateException expected) {
        }
        // After the failed capture this thread is no longer capturing, so outer stays at three.
        ProviderNoticeTrace.record(win);
        assertEquals(3, outer.size());
    }

    @Test
    public void clickSourceReportsTouchedViewUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        List<View> sources = new ArrayList<>();
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);

        AdapterNativeClickSource.observe(view, sources::add);
        tap(view);
        // Reported once per touch, and the touch still clicks the view.
        assertEquals(Collections.singletonList(view), sources);
        assertEquals(1, clicks[0]);

        // A null listener stops the reports. The next tap still clicks, so clicks goes up to 2
        // while sources stays at 1.
        AdapterNativeClickSource.observe(view, null);
        tap(view);
        assertEquals(1, sources.size());
        assertEquals(2, clicks[0]);
    }

    /**
     * The three events share one timestamp and the move is one pixel, so the view sees a tap. The
     * looper is drained because the view posts its click to run later.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Asserting that the down was consumed makes sure the view is clickable before the up
        // arrives.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
