/*
 * Robolectric tests check that MediationAutoPoolShell keeps its foreground flag in step with the
 * app's visible activities, through the shared ShellRegistry.INSTANCE list of weak references. The
 * first test marks this process as cached, so a shell built from the application starts in the
 * background, and starting an activity then flips it. The second test builds a shell from an
 * activity that is already started, and the flag stays true while any activity is still started.
 */
package com.tapsdk.tapad.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShellRegistryTest {
    @Test
    public void foregroundChangesReachLiveShellsAndDropCollectedOnes() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        // The process entry for this pid is marked cached, so the shell built next starts with
        // foreground false.
        background.pid = Process.myPid();
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));
        MediationAutoPoolShell shell = new MediationAutoPoolShell(app);
        assertFalse(shell.foreground);
        // A weak reference to null acts as a shell that was already collected, and the next
        // foreground change has to remove it from the registry.
        WeakReference<MediationAutoPoolShell> collected = new WeakReference<>(null);
        ShellRegistry.INSTANCE.shells.add(collected);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(shell.foreground);
        assertFalse(ShellRegistry.INSTANCE.shells.contains(collected));
        activity.pause().stop();
        assertFalse(shell.foreground);
    }

    @Test
    public void shellMadeWhileAnActivityIsStartedReadsForegroundUntilNoneIs() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        MediationAutoPoolShell shell = new MediationAutoPoolShell(game.get());
        assertTrue(shell.foreground);
        ActivityController<Activity> ad = Robolectric.buildActivity(Activity.class).setup();
        game.pause().stop();
        // The game activity is stopped but the ad activity is still started, so the shell still
        // reads foreground.
        assertTrue(shell.foreground);
        ad.pause().stop();
        assertFalse(shell.foreground);
    }
}
