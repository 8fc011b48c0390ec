package com.tapsdk.tapad.internal.observability;

import java.util.Map;

import org.json.JSONArray;

/**
 * A fact as the core normalized it: its event hash, its fields and the telemetry events it brought.
 */
public final class FactResult {
    public final String hash;
    public final Map<String, Object> fields;
    public final JSONArray telemetryEvents;

    public FactResult(String hash, Map<String, Object> fields, JSONArray telemetryEvents) {
        this.hash = hash;
        this.fields = fields;
        this.telemetryEvents = telemetryEvents;
    }
}
