package com.tapsdk.tapad.internal.platform;

import android.location.Location;

/** A position taken for one generation at a permission level (2 fine, 1 coarse); elapsedMs is on the elapsed-realtime clock. */
public final class LocationFix {
    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final long generation;
    public final long elapsedMs;
    public final int level;

    private LocationFix(Location location, long generation, int level) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        elapsedMs = location.getElapsedRealtimeNanos() / 1000000L;
        this.generation = generation;
        this.level = level;
    }

    public static LocationFix fromLocation(Location location, long generation, int level) {
        return location == null ? null : new LocationFix(location, generation, level);
    }
}
