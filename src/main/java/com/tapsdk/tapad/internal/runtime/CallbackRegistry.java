package com.tapsdk.tapad.internal.runtime;

import java.util.Map;

import org.json.JSONObject;

/**
 * Host hooks through which the runtime forwards facts, named events and raw events.
 */
public final class CallbackRegistry {
    public static volatile NamedEventHook namedEventHook;
    public static volatile FactHook factHook;
    public static volatile EventHook eventHook;

    public interface NamedEventHook {
        void accept(String event, Map<String, ?> fields);
    }

    public interface FactHook {
        void accept(int event, Map<String, ?> fields);
    }

    public interface EventHook {
        boolean accept(JSONObject event);
    }
}
