package com.tapsdk.tapad.group;

import android.content.Context;

import com.tapsdk.tapad.internal.platform.ForegroundTracker;

import java.lang.ref.WeakReference;

/**
 * The app-facing shell of an auto-refilling ad pool. It joins ShellRegistry, which tells it when
 * the app comes to the foreground or leaves it; the pool refills only while it is in the foreground.
 */
public class MediationAutoPoolShell {
    public volatile boolean foreground;

    public MediationAutoPoolShell(Context context) {
        ShellRegistry.INSTANCE.shells.add(new WeakReference<>(this));
        ForegroundTracker.instance.attach(context);
        foreground = ForegroundTracker.instance.isForeground();
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
