package com.tapsdk.tapad.internal.runtime;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad runtime: one worker thread that runs module calls and web messages, and the modules it
 * hosts, loaded on first use.
 */
public final class DirichletRuntime {
    private static final DirichletRuntime INSTANCE = new DirichletRuntime();
    private final Map<String, WasmModule> modules = new HashMap<>();
    private volatile Thread thread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread worker = new Thread(task, "dirichlet-runtime");
        worker.setDaemon(true);
        thread = worker;
        return worker;
    });

    public static DirichletRuntime getInstance() {
        return INSTANCE;
    }

    public boolean isOnRuntimeThread() {
        return Thread.currentThread() == thread;
    }

    public boolean post(Runnable task) {
        try {
            executor.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    public synchronized WasmModule getModule(String name) {
        WasmModule module = modules.get(name);
        if (module == null && "core".equals(name)) {
            module = new CoreModule();
            modules.put(name, module);
        }
        return module;
    }

    /**
     * Hands a creative's validated message to the runtime thread, which reports it as a named event
     * of its type. False for a malformed message or when the runtime takes no more work.
     */
    public boolean dispatchWebMessage(int slotId, int creativeIndex, String message) {
        String type;
        try {
            type = new JSONObject(message).optString("type", "");
        } catch (JSONException e) {
            return false;
        }
        return post(() -> {
            CallbackRegistry.NamedEventHook hook = CallbackRegistry.namedEventHook;
            if (hook == null) return;
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("slot_id", slotId);
            fields.put("creative_index", creativeIndex);
            fields.put("message", message);
            hook.accept(type, fields);
        });
    }
}
