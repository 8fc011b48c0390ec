package com.tapsdk.tapad.internal.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: the app is in the foreground while one of them is started. Its
 * listeners are told when the app comes to the foreground or leaves it.
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final ForegroundTracker instance = new ForegroundTracker();

    public final CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private int started;

    /**
     * Follows the activities of the context's application, counting the app as one started activity
     * when it is already in front; attaching to it again does nothing.
     */
    public synchronized void attach(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app != application) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
            application = app;
            ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(state);
            started = state.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? 1 : 0;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized boolean isForeground() {
        return started > 0;
    }

    private void tell(boolean foreground) {
        for (ForegroundListener listener : listeners) {
            listener.onForegroundChanged(foreground);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            tell(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            tell(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
