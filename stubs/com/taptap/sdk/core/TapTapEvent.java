// Stand-in for TapTap SDK v4 (com.taptap.sdk.core): the event service. Each event is logged as a
// line "name {properties}" and kept, so the host can read back what was reported.
package com.taptap.sdk.core;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TapTapEvent {
    private static final List<String> sEvents = new ArrayList<>();

    public static void logEvent(String name, JSONObject properties) {
        String line = name + " " + properties;
        sEvents.add(line);
        Log.i("TapTapEvent", line);
    }

    public static List<String> getEvents() {
        return sEvents;
    }
}
