package com.tapsdk.tapad.internal.ionia;

import android.location.Location;

/** The answer to a GeoQuery: the provider's last known position, or null. */
public final class ResultPayload {
    public final Location location;

    public ResultPayload(Location location) {
        this.location = location;
    }
}
