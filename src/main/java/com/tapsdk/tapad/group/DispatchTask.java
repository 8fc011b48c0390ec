/*
 * Looks the executor up when it runs, not when it is posted, so one that ended in between counts
 * as gone; either way it then tells the callback and runs the failure drain, the wake scheduling
 * and the ready drain.
 */
package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.ads.MediationCandidate;

/**
 * Main-thread half of submitCommands: hands the batch's candidates to the live executor, confirms
 * them natively, ticks admission and drains what became ready. A gone executor destroys them.
 */
final class DispatchTask implements Runnable {
    final AdmissionCallback callback;
    final long handle;
    final long nativeQueueRevision;
    final int maintenanceCursor;
    final CommandBatch batch;
    final int expectedCommandCount;
    final long createdUptimeMillis;

    DispatchTask(AdmissionCallback callback, long handle, long nativeQueueRevision, int maintenanceCursor,
                 CommandBatch batch, int expectedCommandCount, long createdUptimeMillis) {
        this.callback = callback;
        this.handle = handle;
        this.nativeQueueRevision = nativeQueueRevision;
        this.maintenanceCursor = maintenanceCursor;
        this.batch = batch;
        this.expectedCommandCount = expectedCommandCount;
        this.createdUptimeMillis = createdUptimeMillis;
    }

    @Override
    public void run() {
        SchedulerExecutor executor = SchedulerNativeBridge.executors.get(handle);
        boolean admitted = executor != null && executor.active;
        if (!admitted) {
            SchedulerNativeBridge.destroyCandidates(batch.candidates);
        } else {
            // start is the size before appending, so the native side gets the new candidates'
            // index range: with 3 held and 2 added, it gets 3 and 5.
            int start = executor.registry.candidates.size();
            for (MediationCandidate candidate : batch.candidates) {
                executor.registry.candidates.add(candidate);
                // A repeated key replaces the earlier candidate in byKey, while both stay in the
                // list.
                executor.registry.byKey.put(candidate.key, candidate);
            }
            SchedulerNativeBridge.confirmCandidateHandles(handle, start, executor.registry.candidates.size());
            SchedulerNativeBridge.tickAdmission(handle);
        }
        // The callback is optional and hears the outcome only after the registry is updated or the
        // batch is destroyed.
        if (callback != null) {
            callback.onAdmission(handle, admitted);
        }
        SchedulerNativeBridge.drainAdmissionFailures();
        SchedulerNativeBridge.scheduleAdmissionWake();
        SchedulerNativeBridge.drainReadyRequests();
    }
}
