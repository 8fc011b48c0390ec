/*
 * Receives each bridge message as a parsed JSON object through one callback.
 */
package com.tapsdk.tapad.internal.runtime.web;

import org.json.JSONObject;

public interface BridgeListener {
    void onBridgeMessage(JSONObject message);
}
