/*
 * Settles provider load attempts in one pass when a flush runs. Pending attempts are copied and
 * cleared under the object lock. Aborted and not-loaded attempts then get settlement notices
 * straight away, and loaded ones are batched into a single bridge request. Bridge replies are
 * matched back to attempts by id and route key, copied into ordered maps, and handed to the
 * consumer as a Runnable. That Runnable runs the attempt's callback through ProviderNoticeTrace.
 * Results go to the sink, as settlement notices carrying a reason and, separately, as provider
 * params captured during the callback.
 */
package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.adapter.AdapterConsumer;
import com.tapsdk.tapad.group.adapter.ProviderNoticeTrace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProviderNoticeDispatcher {
    public final ProviderBridge bridge;
    public final AdapterConsumer consumer;
    public final NoticeSink sink;
    /**
     * Attempts waiting for a flush, keyed by attempt id in insertion order; flushPending iterates
     * them in that order and reads them as Long to Attempt.
     */
    public final LinkedHashMap pending = new LinkedHashMap();
    /**
     * Cleared together with pending under the same lock, so neither outlives a flush.
     */
    public final HashSet pendingKeys = new HashSet();
    /**
     * Read under the lock at flush time and passed to the bridge with the request.
     */
    public boolean debugMode;
    /**
     * Once set by the first flush, every later flushPending call returns at once without touching
     * pending.
     */
    public boolean closed;

    /**
     * Binds the three collaborators to static runtime hooks: notices are fetched through
     * AdCoreBridge, adapter work is posted with MainThreadRunner.post, and notices go to
     * FactReporter.reportFact.
     */
    public ProviderNoticeDispatcher() {
        bridge = com.tapsdk.tapad.internal.runtime.AdCoreBridge::fetchNotices;
        consumer = (AdapterConsumer<Runnable>) com.tapsdk.tapad.internal.utils.MainThreadRunner::post;
        sink = com.tapsdk.tapad.internal.observability.FactReporter::reportFact;
    }

    public void flushPending(String adRequestId, boolean bridgeAvailable) {
        LinkedHashMap<Long, Attempt> attempts;
        boolean mode;
        // The snapshot and clear happen under the lock, while bridge calls and callbacks run
        // outside it, so a slow bridge never holds the monitor.
        synchronized (this) {
            if (closed) return;
            // Closing happens before the bridge check, so a flush with bridgeAvailable false still
            // discards the pending attempts without emitting anything.
            closed = true;
            attempts = new LinkedHashMap<>(pending);
            pending.clear();
            pendingKeys.clear();
            mode = debugMode;
        }
        if (!bridgeAvailable || attempts.isEmpty()) return;
        try {
            JSONArray requests = new JSONArray();
            for (Map.Entry<Long, Attempt> entry : attempts.entrySet()) {
                Attempt attempt = entry.getValue();
                // Attempts that never reached the bridge are settled locally: aborted wins over
                // not-loaded, so an attempt that is both reports provider_load_aborted.
                if (attempt.aborted || !attempt.loaded) {
                    Map fields = new LinkedHashMap<>();
                    fields.put("ad_request_id", adRequestId);
                    fields.put("attempt_id", entry.getKey());
                    fields.put("__d_route_key", attempt.routeKey);
                    sendSettlementNotice(
                        attempt.aborted ? "provider_load_aborted" : "provider_load_pending",
                        fields
                    );
                } else {
                    // Each request is an object with attempt_id and route_key. With two loaded
                    // attempts, ids 7 and 9, the array holds two such objects in that order.
                    requests.put(new JSONObject()
                        .put("attempt_id", entry.getKey())
                        .put("route_key", attempt.routeKey));
                }
            }
            // A null reply reports bridge_unavailable for every attempt sent to the bridge; those
            // settled above are skipped.
            JSONArray notices = bridge.requestNotices(adRequestId, requests, mode);
            if (notices == null) {
                for (Map.Entry<Long, Attempt> entry : attempts.entrySet()) {
                    if (entry.getValue().aborted || !entry.getValue().loaded) continue;
                    Map fields = new LinkedHashMap();
                    fields.put("ad_request_id", adRequestId);
                    fields.put("attempt_id", entry.getKey());
                    fields.put("__d_route_key", entry.getValue().routeKey);
                    sendSettlementNotice("bridge_unavailable", fields);
                }
                return;
            }
            // Replies for unknown attempt ids, or with a different route key, are skipped. A reply
            // with a missing field or a wrong type is skipped alone; the others still run.
            for (int index = 0; index < notices.length(); index++) {
                try {
                    JSONObject value = notices.getJSONObject(index);
                    Attempt attempt = attempts.get(value.getLong("attempt_id"));
                    if (attempt == null || attempt.routeKey != value.getInt("route_key")) continue;
                    JSONObject notice = value.getJSONObject("provider_notice");
                    // The reply's notice and fields are copied key by key with opt into ordered
                    // maps, so the posted task no longer reads the reply objects.
                    LinkedHashMap<String, Object> noticeValues = new LinkedHashMap<>();
                    for (Iterator<String> names = notice.keys(); names.hasNext(); ) {
                        String name = names.next();
                        noticeValues.put(name, notice.opt(name));
                    }
                    JSONObject fieldsValue = value.getJSONObject("fields");
                    final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();
                    for (Iterator<String> names = fieldsValue.keys(); names.hasNext(); ) {
                        String name = names.next();
                        fields.put(name, fieldsValue.opt(name));
                    }
                    try {
                        // If the consumer refuses the task, the attempt is settled as
                        // bridge_unavailable using the reply's fields, not the locally built ones.
                        consumer.accept((Runnable) () -> runAdapterNotice(attempt, noticeValues, fields));
                    } catch (Throwable ignored) {
                        sendSettlementNotice("bridge_unavailable", fields);
                    }
                } catch (JSONException ignored) {}
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Runs one adapter notice on the consumer's thread. Aborted is checked again here, when the
     * posted task runs, not only at flush time.
     */
    public void runAdapterNotice(Attempt attempt, Map noticeValue, Map fields) {
        if (attempt.aborted) {
            sendSettlementNotice("provider_load_aborted", fields);
            return;
        }
        try {
            // capture invokes the callback with the copied notice and forwards any provider params
            // it traces. adapter_returned is sent only if capture completes without throwing.
            ProviderNoticeTrace.capture(
                () -> attempt.callback.accept(noticeValue),
                providerParams -> sendProviderParams(fields, providerParams)
            );
            sendSettlementNotice("adapter_returned", fields);
        } catch (Throwable ignored) {
            sendSettlementNotice("adapter_exception", fields);
        }
    }

    /**
     * Builds a params notice from the settlement fields minus every notice_ key. For example,
     * {ad_request_id, notice_reason} becomes {ad_request_id, is_win 0, provider_params}. A null
     * params string emits nothing.
     */
    public void sendProviderParams(Map fields, String providerParams) {
        if (providerParams == null) return;
        Map noticeFields = new LinkedHashMap(fields);
        Iterator iterator = noticeFields.keySet().iterator();
        while (iterator.hasNext()) {
            if (((String) iterator.next()).startsWith("notice_")) iterator.remove();
        }
        noticeFields.put("is_win", 0);
        noticeFields.put("provider_params", providerParams);
        try {
            sink.emit(24, noticeFields);
        } catch (Throwable ignored) {}
    }

    /**
     * Copies the caller's map, so the same fields can be reused for another reason. The three
     * notice_ keys overwrite any entries of the same name, and sink failures are swallowed.
     */
    public void sendSettlementNotice(String reason, Map fields) {
        Map noticeFields = new LinkedHashMap(fields);
        noticeFields.put("notice_phase", "settlement");
        noticeFields.put("notice_win", Boolean.FALSE);
        noticeFields.put("notice_reason", reason);
        try {
            sink.emit(80, noticeFields);
        } catch (Throwable ignored) {}
    }
}
