/*
 * Tests single-shot location requests in LocationService against Robolectric's location manager.
 * Each request returns a SingleLocationListener with its own generation. A fix is stored in
 * lastFix with the request's level and generation, and the active listener is cleared. The
 * sessionStates entry for the session becomes TRUE whether the request ended with a fix, a
 * refusal, a timeout or a disabled provider. LocationPermissionCheck passes only for the current
 * session and generation while permission is granted.
 */
package com.tapsdk.tapad.internal.platform;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.tapsdk.tapad.internal.ionia.GeoQuery;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationService service = new LocationService(app);
    private final ShadowLocationManager manager = shadowOf(service.locationManager);

    /**
     * Builds a GPS fix at the given latitude, stamped with the current elapsed realtime.
     */
    static Location location(double latitude) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void fixIsTakenByLevelAndGenerationAndStaleListenersAreIgnored() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The arguments are session 1, level 2 and a 10000 ms timeout. Level and session come back
        // in lastFix and sessionStates.
        SingleLocationListener first = service.request(1L, 2, 10000L);
        manager.simulateLocation(location(1.0));
        // The fix is delivered through the main looper, so it must be idled before lastFix is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0, service.lastFix.latitude, 0.0);
        assertEquals(2, service.lastFix.level);
        assertEquals(first.generation, service.lastFix.generation);
        assertNull(service.activeListener);
        assertEquals(Boolean.TRUE, service.sessionStates.get(1L));

        SingleLocationListener second = service.request(2L, 1, 10000L);
        // The first listener has been replaced, so its late fix at 5.0 is ignored: lastFix keeps
        // 1.0 and the second listener stays active.
        first.onLocationChanged(location(5.0));
        assertEquals(1.0, service.lastFix.latitude, 0.0);
        assertSame(second, service.activeListener);

        GeoQuery gps = new GeoQuery(service.locationManager, GPS_PROVIDER);
        // Only the pair of session 2 and the second generation passes. Changing either one fails,
        // and so does losing the permission.
        assertTrue(new LocationPermissionCheck(service, 2L, second.generation, gps).isAllowed());
        assertFalse(new LocationPermissionCheck(service, 2L, first.generation, gps).isAllowed());
        assertFalse(new LocationPermissionCheck(service, 1L, second.generation, gps).isAllowed());
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        assertFalse(new LocationPermissionCheck(service, 2L, second.generation, gps).isAllowed());
        // Without permission the request ends at once: no listener is active and session 3 is
        // marked done.
        SingleLocationListener refused = service.request(3L, 2, 10000L);
        assertNull(service.activeListener);
        assertEquals(Boolean.TRUE, service.sessionStates.get(3L));

        // Granted again, the GPS provider's last known position answers the next request at once.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The earlier simulated fix is the GPS last known location, so this request finishes
        // without any listener staying active.
        SingleLocationListener third = service.request(4L, 2, 10000L);
        assertEquals(third.generation, service.lastFix.generation);
        assertNull(service.activeListener);
        // The refused request still took a generation, so the next request gets a different one.
        assertNotEquals(refused.generation, third.generation);
    }

    @Test
    public void timeoutAndDisabledProviderEndTheRequest() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        service.request(1L, 2, 5000L);
        // After 4999 ms of the 5000 ms timeout the listener is still active, and one more
        // millisecond ends the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertNotNull(service.activeListener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(service.activeListener);
        assertEquals(Boolean.TRUE, service.sessionStates.get(1L));

        service.request(2L, 2, 5000L);
        // Turning GPS off ends the pending request with no fix, so lastFix stays null.
        manager.setProviderEnabled(GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.activeListener);
        assertEquals(Boolean.TRUE, service.sessionStates.get(2L));
        assertNull(service.lastFix);
    }
}
