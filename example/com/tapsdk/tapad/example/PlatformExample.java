/*
 * Drives the mediation core's platform side under Robolectric. First, starting and stopping a
 * second activity around an already started one shows how MediationAutoPoolShell's foreground
 * field follows whether any activity is started, printed after each step. Then, with fine location
 * granted, LocationService requests one fix. A simulated GPS location is delivered and the looper
 * drained, and the stored fix, the session state and whether the listener was detached are
 * printed.
 */
package com.tapsdk.tapad.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tapsdk.tapad.group.MediationAutoPoolShell;
import com.tapsdk.tapad.internal.platform.LocationFix;
import com.tapsdk.tapad.internal.platform.LocationService;
import com.tapsdk.tapad.internal.platform.SingleLocationListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays the mediation core: a foreground change through ShellRegistry, then one location fix. */
public final class PlatformExample {
    /**
     * first must already be started: stopping it later is what leaves no activity started.
     */
    public static void run(ActivityController<Activity> first) {
        Activity activity = first.get();
        System.out.println("== Platform: foreground relay ==");
        // The shell is built while first is started, and the prints read its foreground field
        // directly after each lifecycle step.
        MediationAutoPoolShell shell = new MediationAutoPoolShell(activity);
        System.out.println("made while an activity is started: shell foreground " + shell.foreground);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        System.out.println("a second activity started: shell foreground " + shell.foreground);
        // Paused before stopped, following the activity lifecycle order.
        second.pause().stop();
        System.out.println("it stopped, the first still started: shell foreground " + shell.foreground);
        first.pause().stop();
        System.out.println("none started: shell foreground " + shell.foreground);

        System.out.println("== Platform: one location fix ==");
        // Granted before the request so the service has fine-location permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationService service = new LocationService(activity);
        // Session id 1L is the key the final sessionStates lookup uses; the other arguments are
        // passed as is.
        SingleLocationListener listener = service.request(1L, 2, 10000L);
        System.out.println("requested a fine fix for session 1, generation " + listener.generation);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        location.setAccuracy(8f);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the location to the registered listeners; the idle then runs anything they
        // posted before lastFix is read.
        shadowOf(service.locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // Read straight from the field; if no fix was stored it is null and the print throws.
        LocationFix fix = service.lastFix;
        System.out.println("fix: " + fix.latitude + "," + fix.longitude + " +-" + fix.accuracy + " m, level " + fix.level
            + ", generation " + fix.generation + "; session ended " + service.sessionStates.get(1L)
            + ", listener detached " + (service.activeListener == null));
    }
}
