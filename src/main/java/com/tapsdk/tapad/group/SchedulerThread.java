package com.tapsdk.tapad.group;

import android.os.Handler;
import android.os.Looper;

/** The scheduler's turns run on the main thread. */
final class SchedulerThread {
    static final Handler handler = new Handler(Looper.getMainLooper());
}
