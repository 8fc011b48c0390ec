package com.tapsdk.tapad.group;

/** Runs at the native admission deadline: reports admission failures, drains ready batches and re-arms. */
final class PumpRunnable implements Runnable {
    @Override
    public void run() {
        SchedulerNativeBridge.nextDeadlineMillis = 0L;
        SchedulerNativeBridge.drainAdmissionFailures();
        SchedulerNativeBridge.drainReadyRequests();
        SchedulerNativeBridge.scheduleAdmissionWake();
    }
}
