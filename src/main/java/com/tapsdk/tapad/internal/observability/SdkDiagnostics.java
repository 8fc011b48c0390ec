package com.tapsdk.tapad.internal.observability;

import android.util.Log;

/** Diagnostic events of the runtime, written to the log. */
public final class SdkDiagnostics {
    public enum Event { SCHEDULER_TERMINAL }

    public static void emit(Event event, long handle, int index, long first, long second, int code) {
        Log.i("SdkDiagnostics", event + " handle=" + handle + " index=" + index + " values=" + first + ","
            + second + " code=" + code);
    }
}
