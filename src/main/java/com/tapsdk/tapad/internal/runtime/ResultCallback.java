/*
 * Receives a runtime call's outcome: parsed JSON data or a failure code.
 */
package com.tapsdk.tapad.internal.runtime;

import org.json.JSONObject;

public interface ResultCallback {
    void onSuccess(JSONObject data);

    void onFailure(int code);
}
