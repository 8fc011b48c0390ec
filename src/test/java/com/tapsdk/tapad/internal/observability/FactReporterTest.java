package com.tapsdk.tapad.internal.observability;

import static com.tapsdk.tapad.internal.runtime.AdCoreBridgeTest.onRuntime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tapsdk.tapad.group.Attempt;
import com.tapsdk.tapad.group.ProviderNoticeDispatcher;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;
import com.tapsdk.tapad.internal.runtime.AdCoreBridge;
import com.tapsdk.tapad.internal.telemetry.TelemetryClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactReporterTest {
    static final List<JSONObject> records = new CopyOnWriteArrayList<>();

    public static void installClient() {
        records.clear();
        TelemetryClient client = new TelemetryClient(batch -> {
            for (int i = 0; i < batch.length(); i++) records.add(batch.optJSONObject(i));
            return true;
        });
        FactReporter.client = client;
        client.start();
    }

    // Runs the queued runtime and main-thread work, then uploads what the client holds.
    public static List<JSONObject> uploaded() throws Exception {
        onRuntime(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
        onRuntime(() -> null);
        FactReporter.client.flush(true, false);
        return records;
    }

    static List<JSONObject> fields(String key, Object value) throws Exception {
        return uploaded().stream().map(r -> r.optJSONObject("fields"))
                .filter(f -> value.equals(f.opt(key))).collect(Collectors.toList());
    }

    @Test
    public void reportsWaitForAReadyClientAndGoOutNormalized() throws Exception {
        FactReporter.client = null;
        FactReporter.defaultMediaId = 42L;
        Map<String, Object> fact = new HashMap<>();
        fact.put("provider_params", "p1");
        fact.put("empty", "");
        fact.put("__d_route_key", 77);
        FactReporter.reportFact(24, fact);
        FactReporter.reportNamedEvent("creative_open", new HashMap<>(Map.of("slot", "s9")));
        assertTrue(FactReporter.sendEvent(new JSONObject().put("event_hash", "abc").put("event_id", "e1")
                .put("fields", new JSONObject().put("k", "raw"))));
        installClient();
        JSONObject sentFact = fields("provider_params", "p1").get(0);
        assertEquals(24, sentFact.getInt("fact_code"));
        assertEquals("42", sentFact.getString("media_id"));
        assertFalse(sentFact.has("empty") || sentFact.has("__d_route_key"));
        assertEquals("42", fields("route_key", 77).get(0).getString("media_id"));
        assertEquals("42", fields("slot", "s9").get(0).getString("media_id"));
        assertEquals(1, fields("k", "raw").size());
    }

    @Test
    public void periodicFactGoesOnce() throws Exception {
        installClient();
        FactReporter.enabled = true;
        FactReporter.periodicSent.set(false);
        // Refused by the core on the main thread: nothing sent, a later call retries.
        FactReporter.sendPeriodicFact();
        onRuntime(() -> {
            FactReporter.sendPeriodicFact();
            FactReporter.sendPeriodicFact();
            return null;
        });
        assertEquals(1, fields("fact_code", 60).size());
    }

    @Test
    public void flushSettlesAttemptsAndRunsTheAdapterHandlerOnce() throws Exception {
        installClient();
        ProviderNoticeDispatcher dispatcher = new ProviderNoticeDispatcher();
        List<String> heard = new ArrayList<>();
        Attempt.register(dispatcher, 1L, 7, notice -> {
            heard.add((Looper.myLooper() == Looper.getMainLooper()) + " " + notice.get("winning_price"));
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("winPrice", notice.get("winning_price"));
            ProviderNoticeTrace.record(params);
        }).loaded = true;
        Attempt.register(dispatcher, 2L, 8, notice -> heard.add("pending"));
        Attempt.register(dispatcher, 3L, 9, notice -> heard.add("aborted")).aborted = true;
        onRuntime(() -> AdCoreBridge.queryPriceDisclosure("req-1", 7, 1L, 0, 120L, 1L, "t", null, null));
        onRuntime(() -> {
            dispatcher.flushPending("req-1", true);
            dispatcher.flushPending("req-1", true);
            return null;
        });
        List<String> reasons = fields("ad_request_id", "req-1").stream().filter(f -> f.optInt("fact_code") == 80)
                .map(f -> f.optInt("attempt_id") + f.optString("notice_reason")).sorted().collect(Collectors.toList());
        assertEquals(List.of("1adapter_returned", "2provider_load_pending", "3provider_load_aborted"), reasons);
        assertEquals(List.of("true 120"), heard);
        JSONObject params = fields("provider_params", "{\"winPrice\":120}").get(0);
        assertEquals(24, params.getInt("fact_code"));
        assertEquals(0, params.getInt("is_win"));
    }
}
