package com.tapsdk.tapad.internal.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread: inline when already there, posted otherwise.
 */
public final class MainThreadRunner {

    public static void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
