package com.tapsdk.tapad.group;

/** Releases a native handle in turn with other main-thread work; generation is the uptime it was posted at. */
final class ReleaseTask implements Runnable {
    final long handle;
    final long generation;

    ReleaseTask(long handle, long generation) {
        this.handle = handle;
        this.generation = generation;
    }

    @Override
    public void run() {
        SchedulerNativeBridge.nativeRelease(handle);
    }
}
