package com.tapsdk.tapad.internal.telemetry;

import android.os.Looper;

import com.tapsdk.tapad.internal.observability.FactReporter;
import com.tapsdk.tapad.internal.runtime.CoreResult;
import com.tapsdk.tapad.internal.runtime.DirichletRuntime;
import com.tapsdk.tapad.internal.runtime.WasmModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buffers telemetry records and hands them in batches to the host's uploader. Reports made while
 * FactReporter has no ready client wait here until a client starts.
 */
public final class TelemetryClient {
    private static final int BATCH_SIZE = 20;
    private static final int CAPACITY = 500;
    private static final List<Runnable> deferred = new ArrayList<>();

    public volatile boolean ready;
    private final Uploader uploader;
    private final List<JSONObject> buffer = new ArrayList<>();

    public interface Uploader {
        boolean upload(JSONArray records);
    }

    public interface FieldProcessor {
        Map<String, Object> process(Map<String, ?> fields);
    }

    public interface CoreCaller {
        CoreResult call(WasmModule module, JSONObject payload, int command);
    }

    public TelemetryClient(Uploader uploader) {
        this.uploader = uploader;
    }

    /**
     * Marks this client ready and replays the deferred reports on the runtime thread.
     */
    public void start() {
        List<Runnable> tasks;
        synchronized (deferred) {
            ready = true;
            tasks = new ArrayList<>(deferred);
            deferred.clear();
        }
        for (Runnable task : tasks) DirichletRuntime.getInstance().post(task);
    }

    /**
     * True when the call was taken for later: kept until a client is ready, or moved off the main
     * thread, where core calls are refused.
     */
    public static boolean deferIfNotReady(Runnable call) {
        synchronized (deferred) {
            TelemetryClient current = FactReporter.client;
            if (current == null || !current.ready) {
                deferred.add(call);
                return true;
            }
        }
        return Looper.myLooper() == Looper.getMainLooper() && DirichletRuntime.getInstance().post(call);
    }

    /**
     * Sends a raw event under its event_hash, its fields run through the processor when one is given,
     * and tells the core (104) whether the event was taken.
     */
    public static boolean deliver(TelemetryClient client, JSONObject event, FieldProcessor processor, CoreCaller core) {
        if (client == null || !client.ready) return false;
        JSONObject source = event.optJSONObject("fields");
        Map<String, ?> fields = toFieldMap(source == null ? new JSONObject() : source);
        if (processor != null) fields = processor.process(fields);
        boolean sent = fields != null && client.send(event.optString("event_hash", ""), fields, false);
        String eventId = event.optString("event_id", "");
        if (!eventId.isEmpty()) {
            Map<String, Object> ack = new LinkedHashMap<>();
            ack.put("event_id", eventId);
            ack.put("accepted", sent);
            core.call(DirichletRuntime.getInstance().getModule("core"), new JSONObject(ack), 104);
        }
        return sent;
    }

    public static Map<String, Object> toFieldMap(JSONObject source) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, source.opt(key));
        }
        return fields;
    }

    /**
     * Buffers one record; false when the buffer is full. A full batch, or an urgent record, flushes.
     */
    public synchronized boolean send(String event, Map<String, ?> fields, boolean urgent) {
        if (buffer.size() >= CAPACITY) return false;
        try {
            buffer.add(new JSONObject().put("event", event).put("time_ms", System.currentTimeMillis())
                    .put("fields", new JSONObject(fields)));
        } catch (JSONException e) {
            return false;
        }
        if (urgent || buffer.size() >= BATCH_SIZE) flush(true, false);
        return true;
    }

    /**
     * Uploads the buffered records (without force, only a full batch); async moves it to the runtime
     * thread. Records stay buffered when the upload fails.
     */
    public synchronized void flush(boolean force, boolean async) {
        if (async) {
            DirichletRuntime.getInstance().post(() -> flush(force, false));
            return;
        }
        if (buffer.isEmpty() || !force && buffer.size() < BATCH_SIZE) return;
        JSONArray batch = new JSONArray(buffer);
        if (uploader.upload(batch)) buffer.clear();
    }
}
