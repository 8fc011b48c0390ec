package com.tapsdk.tapad.internal.runtime;

import org.json.JSONObject;

/**
 * A core call's outcome: a positive code with the parsed body, or a failure code without one.
 */
public final class CoreResult {
    public final int code;
    public final JSONObject body;

    public CoreResult(int code) {
        this(code, null);
    }

    public CoreResult(int code, JSONObject body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccess() {
        return code > 0 && body != null;
    }
}
