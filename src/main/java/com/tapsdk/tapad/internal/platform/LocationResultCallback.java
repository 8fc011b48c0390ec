/*
 * Binds one geo query's session key, generation, query and request time to a ResultCallback. When
 * the payload arrives, it is routed to LocationService.handleResult together with the values fixed
 * at creation.
 */
package com.tapsdk.tapad.internal.platform;

import com.tapsdk.tapad.internal.ionia.GeoQuery;
import com.tapsdk.tapad.internal.ionia.ResultCallback;
import com.tapsdk.tapad.internal.ionia.ResultPayload;

public final class LocationResultCallback implements ResultCallback {
    public final LocationService service;
    public final long sessionKey;
    public final long generation;
    public final GeoQuery query;
    public final long requestTime;

    public LocationResultCallback(LocationService service, long sessionKey, long generation, GeoQuery query, long requestTime) {
        this.service = service;
        this.sessionKey = sessionKey;
        this.generation = generation;
        this.query = query;
        this.requestTime = requestTime;
    }

    /**
     * No filtering happens here: the payload and the captured values go straight through.
     */
    @Override
    public final void onResult(ResultPayload resultPayload) {
        this.service.handleResult(this.sessionKey, this.generation, this.query, this.requestTime, resultPayload);
    }
}
