/*
 * Adapts LocationService.checkPermission to WasmModule.SecurityExecPermission. It captures the
 * session key, generation and query at construction, so a later isAllowed call asks the service
 * about that exact request.
 */
package com.tapsdk.tapad.internal.platform;

import com.tapsdk.tapad.internal.ionia.GeoQuery;
import com.tapsdk.tapad.internal.runtime.WasmModule;

public final class LocationPermissionCheck implements WasmModule.SecurityExecPermission {
    public final LocationService service;
    public final long sessionKey;
    public final long generation;
    public final GeoQuery query;

    public LocationPermissionCheck(LocationService service, long sessionKey, long generation, GeoQuery query) {
        this.service = service;
        this.sessionKey = sessionKey;
        this.generation = generation;
        this.query = query;
    }

    @Override
    public final boolean isAllowed() {
        return this.service.checkPermission(this.sessionKey, this.generation, this.query);
    }
}
