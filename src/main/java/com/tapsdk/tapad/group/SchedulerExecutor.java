package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.ads.MediationCandidate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Java side of one native scheduler execution: its routes, the candidates it holds and those
 * transferred to a show. It is registered under its handle while active.
 */
public class SchedulerExecutor {
    public final long handle;
    public boolean active;
    public final HashMap<Long, RouteTarget> routes = new HashMap<>();
    public final Candidates registry = new Candidates();
    public final Candidates transfers = new Candidates();
    public Boolean adapterLoadSucceeded;
    public String failure;

    /** Begins the native execution; a refused begin leaves handle 0 and the executor inactive. */
    public SchedulerExecutor(byte[] initialFactPayload) {
        handle = SchedulerNativeBridge.beginExecution(initialFactPayload);
        active = handle != 0L;
        if (active) {
            SchedulerNativeBridge.executors.put(handle, this);
        }
    }

    public void submit(long nativeQueueRevision, int maintenanceCursor, int expectedCommandCount,
                       List<MediationCandidate> candidates, byte[] successPayloads, AdmissionCallback callback) {
        SchedulerNativeBridge.submitCommands(handle, nativeQueueRevision, maintenanceCursor, expectedCommandCount,
            candidates, successPayloads, callback);
    }

    /** Ends the execution; the candidates still held (not transferred) are destroyed. */
    public void fail(String reason) {
        if (end()) {
            failure = reason;
            SchedulerNativeBridge.destroyCandidates(new ArrayList<>(registry.candidates));
            registry.candidates.clear();
            registry.byKey.clear();
        }
    }

    public void complete(Boolean adapterLoadSucceeded) {
        if (end()) {
            this.adapterLoadSucceeded = adapterLoadSucceeded;
        }
    }

    private boolean end() {
        if (!active) {
            return false;
        }
        active = false;
        SchedulerNativeBridge.executors.remove(handle);
        SchedulerNativeBridge.releaseHandle(handle);
        return true;
    }

    static String describeFailure(String stage, Throwable failure) {
        return stage + ":" + failure.getMessage();
    }

    static void applyLoadResult(MediationCandidate candidate, LoadCommandPayload payload) {
        candidate.loadResult = payload;
    }

    /** Candidates by key and in order. */
    public static final class Candidates {
        public final HashMap<String, MediationCandidate> byKey = new HashMap<>();
        public final ArrayList<MediationCandidate> candidates = new ArrayList<>();
    }
}
