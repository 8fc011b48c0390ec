/*
 * Listens for a single Android location fix on behalf of one LocationService session and
 * generation. The listener counts only while it is the service's activeListener. A valid update is
 * offered to acceptLocation, which may store it as service.lastFix. An accepted fix, an invalid
 * state or a disabled provider all end in cancel, which detaches from LocationManager and marks
 * the session in sessionStates.
 */
package com.tapsdk.tapad.internal.platform;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.tapsdk.tapad.internal.utils.PermissionUtils;

public final class SingleLocationListener implements LocationListener {
    public final LocationService service;
    public final long sessionKey;
    public final long generation;
    public final int requiredLevel;
    /**
     * Kept as a field so that removeCallbacks matches the same Runnable instance; it ends the
     * listener through cancel.
     */
    public final Runnable timeoutTask = this::cancel;

    public SingleLocationListener(LocationService service, long sessionKey, long generation, int requiredLevel) {
        this.service = service;
        this.sessionKey = sessionKey;
        this.generation = generation;
        this.requiredLevel = requiredLevel;
    }

    /**
     * Valid only while this is the active listener, the generation is unchanged, the service is
     * usable and the granted level reaches requiredLevel; for example, a required level of 2 with
     * only coarse permission (1) gives false.
     */
    public boolean isStillValid() {
        if (service.activeListener == this
                && generation == service.generation.get()
                && service.isUsable()) {
            Context context = service.context;
            // Granted level: 2 = fine, 1 = coarse, 0 = no location permission.
            int grantedLevel = context == null ? 0
                    : PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") ? 2
                    : PermissionUtils.hasPermission(service.context, "android.permission.ACCESS_COARSE_LOCATION") ? 1 : 0;
            return requiredLevel <= grantedLevel;
        }
        return false;
    }

    /**
     * Safe to call repeatedly: the timeout is removed every time, but detaching and marking the
     * session happen only while this is still the active listener. Errors from removeUpdates are
     * swallowed.
     */
    public void cancel() {
        service.handler.removeCallbacks(timeoutTask);
        if (service.activeListener == this) {
            service.activeListener = null;
            service.sessionStates.put(sessionKey, Boolean.TRUE);
            LocationManager manager = service.locationManager;
            if (manager != null) {
                try {
                    manager.removeUpdates(this);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // An update for a replaced listener is ignored without cancelling, so a newer listener is
        // not disturbed.
        if (service.activeListener != this) {
            return;
        }
        if (!isStillValid()) {
            cancel();
            return;
        }
        // Only an accepted location ends the listener; a rejected one keeps it listening.
        if (acceptLocation(location)) {
            cancel();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        cancel();
    }

    /**
     * Validity is rechecked before building the fix, after building it and after storing it, and
     * the final check is the result.
     */
    public boolean acceptLocation(Location location) {
        if (!isStillValid()) {
            return false;
        }
        LocationFix fix = LocationFix.fromLocation(location, generation, requiredLevel);
        if (fix == null || !isStillValid()) {
            return false;
        }
        LocationFix current = service.lastFix;
        // A stored fix from another generation is always replaced.
        if (current == null || current.generation != generation) {
            service.lastFix = fix;
        } else {
            // Age of the stored fix on the elapsedRealtime clock; a negative age also leads to
            // replacement.
            long delta = SystemClock.elapsedRealtime() - current.elapsedMs;
            // Replace a fix older than five minutes, a more precise one, or an older one.
            if (delta < 0 || delta > 300000L || current.level > requiredLevel
                    || fix.elapsedMs >= current.elapsedMs) {
                service.lastFix = fix;
            }
        }
        // If the listener became invalid while storing, only the fix it stored itself is
        // withdrawn.
        if (!isStillValid() && service.lastFix == fix) {
            service.lastFix = null;
        }
        return isStillValid();
    }
}
