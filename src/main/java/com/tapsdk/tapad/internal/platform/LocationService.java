package com.tapsdk.tapad.internal.platform;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tapsdk.tapad.internal.ionia.GeoQuery;
import com.tapsdk.tapad.internal.ionia.ResultPayload;
import com.tapsdk.tapad.internal.utils.PermissionUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Single position fixes for the core's sessions. Each request starts a generation: the previous
 * listener is cancelled, a SingleLocationListener waits for one fix until its timeout, and a
 * GeoQuery, guarded by the permission check, answers at once from the provider's last known
 * position. lastFix keeps the fix taken; sessionStates marks each session's request as ended.
 */
public final class LocationService {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LocationManager locationManager;
    public volatile SingleLocationListener activeListener;
    public final AtomicLong generation = new AtomicLong();
    public final Map<Long, Boolean> sessionStates = new ConcurrentHashMap<>();
    public volatile LocationFix lastFix;

    public LocationService(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isUsable() {
        return locationManager != null && locationManager.isLocationEnabled();
    }

    /** Level 2 asks the GPS provider for a fine fix, level 1 the network provider for a coarse one. */
    public SingleLocationListener request(long sessionKey, int requiredLevel, long timeoutMs) {
        SingleLocationListener previous = activeListener;
        if (previous != null) {
            previous.cancel();
        }
        long current = generation.incrementAndGet();
        String provider = requiredLevel >= 2 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        GeoQuery query = new GeoQuery(locationManager, provider);
        SingleLocationListener listener = new SingleLocationListener(this, sessionKey, current, requiredLevel);
        activeListener = listener;
        sessionStates.put(sessionKey, Boolean.FALSE);
        if (!listener.isStillValid()) {
            listener.cancel();
            return listener;
        }
        handler.postDelayed(listener.timeoutTask, timeoutMs);
        locationManager.requestLocationUpdates(provider, 0L, 0f, listener, handler.getLooper());
        query.run(new LocationPermissionCheck(this, sessionKey, current, query),
            new LocationResultCallback(this, sessionKey, current, query, SystemClock.elapsedRealtime()));
        return listener;
    }

    /** Allowed while the session's request runs in the current generation with the provider's permission. */
    public boolean checkPermission(long sessionKey, long generation, GeoQuery query) {
        return generation == this.generation.get()
            && Boolean.FALSE.equals(sessionStates.get(sessionKey))
            && PermissionUtils.hasPermission(context, LocationManager.GPS_PROVIDER.equals(query.provider)
                ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A position no more than five minutes older than the request reaches its session's listener. */
    public void handleResult(long sessionKey, long generation, GeoQuery query, long requestTime, ResultPayload payload) {
        SingleLocationListener listener = activeListener;
        Location location = payload.location;
        if (listener != null && listener.sessionKey == sessionKey && listener.generation == generation
                && location != null && requestTime - location.getElapsedRealtimeNanos() / 1000000L <= 300000L) {
            listener.onLocationChanged(location);
        }
    }
}
