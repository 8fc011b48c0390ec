/*
 * Keeps one process-wide registry that adds itself to ForegroundTracker.instance's listeners when
 * constructed and forwards each foreground change to the shells in its list.
 */
package com.tapsdk.tapad.group;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Relays foreground changes to every live {@link MediationAutoPoolShell}; shells are held weakly
 * and dropped from the list once collected.
 */
public final class ShellRegistry implements com.tapsdk.tapad.internal.platform.ForegroundListener {

    public static final ShellRegistry INSTANCE = new ShellRegistry();

    public final CopyOnWriteArrayList<WeakReference<MediationAutoPoolShell>> shells = new CopyOnWriteArrayList<>();

    /**
     * Checks for membership before adding, so a second construction does not add this registry
     * again. Any failure while reaching the tracker is swallowed, and construction still succeeds.
     */
    public ShellRegistry() {
        try {
            com.tapsdk.tapad.internal.platform.ForegroundTracker tracker =
                com.tapsdk.tapad.internal.platform.ForegroundTracker.instance;
            if (!tracker.listeners.contains(this)) {
                tracker.listeners.add(this);
            }
        } catch (Throwable ignored) {
            // registry unavailable; shells simply never receive foreground signals
        }
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        // Collected references are gathered and removed in one call after the loop. The
        // copy-on-write list iterates a snapshot, so a shell added during the loop misses this
        // signal.
        ArrayList<WeakReference<MediationAutoPoolShell>> dead = new ArrayList<>();
        for (WeakReference<MediationAutoPoolShell> ref : shells) {
            MediationAutoPoolShell shell = ref.get();
            if (shell == null) {
                dead.add(ref);
            } else {
                shell.setForeground(foreground);
            }
        }
        shells.removeAll(dead);
    }
}
