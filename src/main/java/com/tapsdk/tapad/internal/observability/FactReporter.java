/*
 * Routes telemetry from the runtime into the current TelemetryClient; the static initializer
 * installs three hooks on CallbackRegistry so facts, named events and raw events all arrive here.
 * Facts are built by core call 103, which returns an event hash, normalized fields and optional
 * extra telemetry events, while named events and ordinary raw events pass their fields through
 * core call 117 in processFields. Calls made before the client is ready go to
 * TelemetryClient.deferIfNotReady with copies of their input. Shared static state holds the
 * client, an enable flag used only by the periodic fact, the default media id, and flags that keep
 * the periodic fact to one successful send.
 */
package com.tapsdk.tapad.internal.observability;

import com.tapsdk.tapad.internal.runtime.AdCoreBridge;
import com.tapsdk.tapad.internal.runtime.CallbackRegistry;
import com.tapsdk.tapad.internal.runtime.CoreResult;
import com.tapsdk.tapad.internal.telemetry.TelemetryClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class FactReporter {
    public static final AtomicBoolean started = new AtomicBoolean();
    public static final AtomicBoolean periodicRunning = new AtomicBoolean();
    public static final AtomicBoolean periodicSent = new AtomicBoolean();
    /**
     * Each method reads this into a local once, so a concurrent replacement cannot change the
     * client halfway through a call.
     */
    public static volatile TelemetryClient client;
    public static volatile boolean enabled;
    /**
     * Used only when positive and the outgoing fields lack media_id or hold an empty one; for
     * example 42 is written as the string "42".
     */
    public static volatile long defaultMediaId;

    // Let the runtime forward facts, named events and raw events to this reporter.
    static {
        CallbackRegistry.namedEventHook = FactReporter::reportNamedEvent;
        CallbackRegistry.factHook = FactReporter::reportFact;
        CallbackRegistry.eventHook = FactReporter::sendEvent;
    }

    /**
     * Event codes of zero or less are dropped. Fields are copied so a deferred replay sends the
     * values seen at call time, and null becomes an empty map.
     */
    public static void reportFact(int event, Map<String, ?> fields) {
        if (event <= 0) return;
        Map<String, ?> fieldCopy = fields == null ? Collections.emptyMap() : new HashMap<>(fields);
        // A true result means the retry closure was handed off, so nothing is sent now.
        if (TelemetryClient.deferIfNotReady(() -> reportFact(event, fieldCopy))) return;
        sendFact(event, fieldCopy);
    }

    /**
     * Returns false when the client is missing or not ready, the fact cannot be built, or anything
     * throws. Extra telemetry events from the build go out first through sendEvent, and their
     * results are ignored.
     */
    public static boolean sendFact(int event, Map<String, ?> fields) {
        TelemetryClient current = client;
        if (current == null || !current.ready) return false;
        try {
            FactResult result = buildFact(event, fields);
            if (result == null) return false;
            if (result.telemetryEvents != null && result.telemetryEvents.length() != 0) {
                for (int i = 0; i < result.telemetryEvents.length(); i++) sendEvent(result.telemetryEvents.optJSONObject(i));
            }
            boolean success = current.send(result.hash, result.fields, false);
            // A failed send asks the client to flush, but the method still reports the failure.
            if (!success) current.flush(true, false);
            return success;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The string round trip makes an independent copy for the deferred path, and an event that
     * fails to copy returns false. A deferred event returns true even though nothing has been
     * delivered yet.
     */
    public static boolean sendEvent(JSONObject event) {
        if (event == null) return false;
        JSONObject eventCopy;
        try {
            eventCopy = new JSONObject(event.toString());
        } catch (Throwable ignored) {
            return false;
        }
        if (TelemetryClient.deferIfNotReady(() -> sendEvent(eventCopy))) return true;
        // Events carrying this hash are delivered without field processing.
        return TelemetryClient.deliver(client, event,
                "bff5f677".equals(event.optString("event_hash", "")) ? null : FactReporter::processFields,
                AdCoreBridge::callCore);
    }

    /**
     * The event name is not checked. The event is dropped when processFields returns null.
     */
    public static void reportNamedEvent(String event, Map<String, ?> fields) {
        Map<String, ?> fieldCopy = fields == null ? Collections.emptyMap() : new HashMap<>(fields);
        if (TelemetryClient.deferIfNotReady(() -> reportNamedEvent(event, fieldCopy))) return;
        TelemetryClient current = client;
        if (current == null || !current.ready) return;
        Map<String, ?> processed = processFields(fieldCopy);
        if (processed != null) current.send(event, processed, false);
    }

    /**
     * Asks the core to normalize a fact. For example, code 60 with empty fields becomes a request
     * carrying fact_code 60, the current time, "android" and {}. Null results when the core call
     * fails, returns no fields object or returns an empty hash, or when anything throws.
     */
    public static FactResult buildFact(int event, Map<String, ?> fields) {
        try {
            JSONObject request = new JSONObject()
                    .put("fact_code", event)
                    .put("event_time_ms", System.currentTimeMillis())
                    .put("os_type", "android")
                    .put("fields", new JSONObject(fields));
            CoreResult res = AdCoreBridge.callCore(AdCoreBridge.getCoreModule(), request, 103);
            JSONObject normalized = res.isSuccess() ? res.body.optJSONObject("fields") : null;
            String hash = res.isSuccess() ? res.body.optString("event_hash", "") : "";
            if (normalized == null || hash.isEmpty()) return null;
            Map<String, Object> finalFields = TelemetryClient.toFieldMap(normalized);
            long appId = defaultMediaId;
            Object eventAppId = finalFields.get("media_id");
            // Fills in the default media id only when the core left media_id absent or empty.
            if ((eventAppId == null || String.valueOf(eventAppId).isEmpty()) && appId > 0L) {
                finalFields.put("media_id", String.valueOf(appId));
            }
            return new FactResult(hash, finalFields, res.body.optJSONArray("telemetry_events"));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Sends fact 60 with empty fields and stops trying after the first success.
     */
    public static void sendPeriodicFact() {
        TelemetryClient current = client;
        // compareAndSet allows one attempt at a time. After one success, periodicSent blocks all
        // later calls, and is read again once the running flag is held. A failure leaves it false,
        // so a later call can retry.
        if (!enabled || periodicSent.get() || current == null || !current.ready
                || !periodicRunning.compareAndSet(false, true)) return;
        try {
            if (!periodicSent.get() && sendFact(60, Collections.emptyMap())) periodicSent.set(true);
        } finally {
            // Released in finally so the running flag can never stay set.
            periodicRunning.set(false);
        }
    }

    /**
     * Runs fields through core call 117 and adds the default media id as buildFact does. Returns
     * null when the core yields no fields object or anything throws; a throwing core call is
     * replaced by a CoreResult built with -9617 and then checked like any other result.
     */
    public static Map<String, Object> processFields(Map<String, ?> fields) {
        try {
            JSONObject source = new JSONObject(fields == null ? Collections.emptyMap() : fields);
            CoreResult res;
            try {
                res = AdCoreBridge.callCore(AdCoreBridge.getCoreModule(),
                        new JSONObject().put("fields", source), 117);
            } catch (Throwable ignored) {
                res = new CoreResult(-9617);
            }
            JSONObject processed = res.isSuccess() ? res.body.optJSONObject("fields") : null;
            if (processed == null) return null;
            Map<String, Object> out = TelemetryClient.toFieldMap(processed);
            long appId = defaultMediaId;
            Object eventAppId = out.get("media_id");
            if ((eventAppId == null || String.valueOf(eventAppId).isEmpty()) && appId > 0L) {
                out.put("media_id", String.valueOf(appId));
            }
            return out;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
