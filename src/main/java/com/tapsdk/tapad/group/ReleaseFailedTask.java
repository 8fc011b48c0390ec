package com.tapsdk.tapad.group;

/** A refused submission: fails the handle's executor, which releases the handle, or releases it alone. */
final class ReleaseFailedTask implements Runnable {
    final long handle;

    ReleaseFailedTask(long handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        SchedulerExecutor executor = SchedulerNativeBridge.executors.get(handle);
        if (executor != null) {
            executor.fail("submit_rejected");
        } else {
            SchedulerNativeBridge.releaseHandle(handle);
        }
    }
}
