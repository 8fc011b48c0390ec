package com.tapsdk.tapad.internal.ionia;

import android.location.LocationManager;

import com.tapsdk.tapad.internal.runtime.WasmModule;

/** Asks one provider for its last known position; it answers only while its guard allows. */
public final class GeoQuery {
    public final LocationManager locationManager;
    public final String provider;

    public GeoQuery(LocationManager locationManager, String provider) {
        this.locationManager = locationManager;
        this.provider = provider;
    }

    public void run(WasmModule.SecurityExecPermission permission, ResultCallback callback) {
        if (permission.isAllowed()) {
            callback.onResult(new ResultPayload(locationManager.getLastKnownLocation(provider)));
        }
    }
}
