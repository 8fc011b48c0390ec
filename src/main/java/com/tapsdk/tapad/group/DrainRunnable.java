/*
 * Drains the scheduler's ready requests whenever a handler runs it.
 */
package com.tapsdk.tapad.group;

final class DrainRunnable implements Runnable {
    @Override
    public void run() {
        SchedulerNativeBridge.drainReadyRequests();
    }
}
