/*
 * Tests FactReporter through a TelemetryClient whose upload callback copies the fields object of
 * each batch entry into the static records list. Other tests import installClient and sent. Sent
 * drains the runtime thread, then the main looper, then the runtime again, and then flushes, so
 * facts queued across both threads are uploaded before it filters them. The tests cover reports
 * made before any client exists, a periodic fact that goes out only once, and
 * ProviderNoticeDispatcher settling its registered attempts.
 */
package com.tapsdk.tapad.internal.observability;

import static com.tapsdk.tapad.internal.runtime.AdCoreBridgeTest.onRuntime;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tapsdk.tapad.group.Attempt;
import com.tapsdk.tapad.group.ProviderBridge;
import com.tapsdk.tapad.group.ProviderNoticeDispatcher;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.internal.runtime.AdCoreBridge;
import com.tapsdk.tapad.internal.telemetry.TelemetryClient;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactReporterTest {
    /**
     * The list is static, so the imported helpers and every test share it, and installClient
     * clears it before each use.
     */
    static final List<JSONObject> records = new CopyOnWriteArrayList<>();

    public static void installClient() {
        records.clear();
        FactReporter.client = new TelemetryClient(batch -> {
            // Only the fields object of each entry is kept, and the callback returns true for
            // every batch.
            for (int i = 0; i < batch.length(); i++) records.add(batch.optJSONObject(i).optJSONObject("fields"));
            return true;
        });
        FactReporter.client.start();
    }

    // Runs the queued runtime and main work, uploads, and returns the sent fields with key=value.
    public static List<JSONObject> sent(String key, Object value) throws Exception {
        // Work on the runtime may post to the main looper, and main work may post back, so the
        // runtime is drained on both sides of the main idle.
        onRuntime(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
        onRuntime(() -> null);
        FactReporter.client.flush(true, false);
        return records.stream().filter(f -> value.equals(f.opt(key))).collect(Collectors.toList());
    }

    @Test
    public void reportsWaitForAReadyClientAndGoOutNormalized() throws Exception {
        // With no client, the reports below have to wait; they go out only once installClient
        // starts a client.
        FactReporter.client = null;
        FactReporter.defaultMediaId = 42L;
        Map<String, Object> fact = new HashMap<>(Map.of("provider_params", "p1", "empty", "", "__d_route_key", 77));
        FactReporter.reportFact(24, fact);
        FactReporter.reportNamedEvent("open", Map.of("slot", "s9"));
        FactReporter.sendEvent(new JSONObject().put("event_hash", "abc").put("fields", new JSONObject().put("k", "raw")));
        installClient();
        // The fact goes out with code 24, a media_id of 42 taken from defaultMediaId, and without
        // the field that held an empty string.
        assertEquals("24 42 false", sent("provider_params", "p1").stream()
                .map(f -> f.optInt("fact_code") + " " + f.optString("media_id") + " " + f.has("empty")).findFirst().get());
        // The __d_route_key entry arrives as route_key and also carries the default media id.
        assertEquals("42", sent("route_key", 77).get(0).getString("media_id"));
        assertEquals("42", sent("slot", "s9").get(0).getString("media_id"));
        // The raw event sent with sendEvent arrives exactly once.
        assertEquals(1, sent("k", "raw").size());
    }

    @Test
    public void periodicFactGoesOnce() throws Exception {
        installClient();
        FactReporter.enabled = true;
        // The once flag is reset so this test can send the periodic fact, whatever earlier tests
        // did.
        FactReporter.periodicSent.set(false);
        // Refused by the core on the main thread: nothing sent, a later call retries.
        FactReporter.sendPeriodicFact();
        onRuntime(() -> {
            FactReporter.sendPeriodicFact();
            FactReporter.sendPeriodicFact();
            return null;
        });
        // Only one of the three calls sends, so exactly one fact with code 60 goes out.
        assertEquals(1, sent("fact_code", 60).size());
    }

    @Test
    public void flushSettlesAttemptsAndRunsTheAdapterHandlerOnce() throws Exception {
        installClient();
        ProviderNoticeDispatcher dispatcher = new ProviderNoticeDispatcher();
        List<String> heard = new ArrayList<>();
        // Attempt 1 is marked loaded. Its handler notes whether it ran on the main thread along
        // with the price, and records a trace so the provider_params fact can be checked.
        Attempt.register(dispatcher, 1L, 7, notice -> {
            heard.add((Looper.myLooper() == Looper.getMainLooper()) + " " + notice.get("winning_price"));
            ProviderNoticeTrace.record(new HashMap<>(Map.of("winPrice", notice.get("winning_price"))));
        }).loaded = true;
        // Attempt 2 is neither loaded nor aborted, so it settles as pending.
        Attempt.register(dispatcher, 2L, 8, notice -> heard.add("pending"));
        Attempt.register(dispatcher, 3L, 9, notice -> heard.add("aborted")).aborted = true;
        // The core is given a price of 120 for attempt 1 under request req-1 and key 7.
        onRuntime(() -> AdCoreBridge.queryPriceDisclosure("req-1", 7, 1L, 0, 120L, 1L, "t", null, null));
        onRuntime(() -> {
            dispatcher.flushPending("req-1", true);
            // The second flush must not settle the attempts again or call the handler a second
            // time.
            dispatcher.flushPending("req-1", true);
            return null;
        });
        // Each attempt yields one fact with code 80 carrying its reason. The values are sorted by
        // id and reason, so the upload order does not matter.
        assertEquals(List.of("1adapter_returned", "2provider_load_pending", "3provider_load_aborted"), sent("fact_code", 80).stream()
                .filter(f -> "req-1".equals(f.optString("ad_request_id")))
                .map(f -> f.optInt("attempt_id") + f.optString("notice_reason")).sorted().collect(Collectors.toList()));
        assertEquals(List.of("true 120"), heard);
        // The trace recorded in the handler goes out as provider_params with is_win set to 0.
        assertEquals(0, sent("provider_params", "{\"winPrice\":120}").get(0).getInt("is_win"));

        // A reply with a missing field is skipped alone: the next reply still runs its handler.
        ProviderNoticeDispatcher second = new ProviderNoticeDispatcher();
        // The dispatcher's bridge field is replaced so that flushPending gets fixed replies
        // instead of asking the core.
        Field bridge = ProviderNoticeDispatcher.class.getField("bridge");
        bridge.setAccessible(true);
        // The reply for attempt 4 carries only attempt_id. The reply for attempt 5 has route_key,
        // provider_notice and fields.
        JSONArray replies = new JSONArray().put(new JSONObject().put("attempt_id", 4L)).put(new JSONObject().put("attempt_id", 5L)
                .put("route_key", 3).put("provider_notice", new JSONObject()).put("fields", new JSONObject()));
        bridge.set(second, (ProviderBridge) (id, requests, mode) -> replies);
        Attempt.register(second, 4L, 2, notice -> heard.add("bad")).loaded = true;
        Attempt.register(second, 5L, 3, notice -> heard.add("good")).loaded = true;
        second.flushPending("req-2", true);
        // Attempt 4's handler never adds "bad", but attempt 5's still adds "good".
        assertEquals(List.of("true 120", "good"), heard);
    }
}
