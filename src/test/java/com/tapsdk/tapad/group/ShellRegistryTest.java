package com.tapsdk.tapad.group;

import static org.junit.Assert.*;

import android.app.Activity;

import java.lang.ref.WeakReference;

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
        MediationAutoPoolShell shell = new MediationAutoPoolShell(RuntimeEnvironment.getApplication());
        WeakReference<MediationAutoPoolShell> collected = new WeakReference<>(null);
        ShellRegistry.INSTANCE.shells.add(collected);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(shell.foreground);
        assertFalse(ShellRegistry.INSTANCE.shells.contains(collected));
        activity.pause().stop();
        assertFalse(shell.foreground);
    }
}
