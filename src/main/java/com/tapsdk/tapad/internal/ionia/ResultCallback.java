/*
 * Receives a GeoQuery's answer, and only when its permission check allows.
 */
package com.tapsdk.tapad.internal.ionia;

public interface ResultCallback {
    void onResult(ResultPayload resultPayload);
}
