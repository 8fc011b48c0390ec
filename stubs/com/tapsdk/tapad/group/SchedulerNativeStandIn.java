// Stand-in for the native scheduler library behind SchedulerNativeBridge's native methods. Robolectric,
// the app's host, gives those methods these bodies (robolectric.properties names this class), so the Java
// code runs unchanged on any CPU. It keeps handles, queues the batch each execution begins with and hands
// it back when drained once admission ticks the execution or it is finished or cancelled, and answers
// claim, settle, cancel and finish plainly.
package com.tapsdk.tapad.group;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.HashMap;

@Implements(value = SchedulerNativeBridge.class, isInAndroidSdk = false)
public class SchedulerNativeStandIn {
    /** One execution: its queued batches, whether it was finished or cancelled, its last settled count. */
    public static final class Execution {
        public final ArrayDeque<byte[]> batches = new ArrayDeque<>();
        public boolean ended;
        public int settledCount = -1;
    }

    public static final HashMap<Long, Execution> executions = new HashMap<>();
    private static final ArrayDeque<Long> ready = new ArrayDeque<>();
    private static long lastHandle;

    @Implementation
    protected static synchronized long nativeBegin(byte[] root) {
        Execution execution = new Execution();
        execution.batches.add(root.clone());
        executions.put(++lastHandle, execution);
        return lastHandle;
    }

    @Implementation
    protected static synchronized boolean nativeRelease(long handle) {
        ready.remove(handle);
        return executions.remove(handle) != null;
    }

    @Implementation
    protected static synchronized long nativeNextReadyRequest() {
        Long handle = ready.peek();
        return handle == null ? 0L : handle;
    }

    @Implementation
    protected static synchronized byte[] nativeTakeReadyBatch(long handle) {
        Execution execution = executions.get(handle);
        byte[] batch = execution == null ? null : execution.batches.poll();
        if (execution == null || execution.batches.isEmpty()) {
            ready.remove(handle);
        }
        return batch;
    }

    /** 1 accepted, 2 terminal (the execution was finished or cancelled), 0 unknown handle. */
    @Implementation
    protected static synchronized int nativeClaimExecution(long handle, byte[] batchEnvelope) {
        Execution execution = executions.get(handle);
        return execution == null ? 0 : execution.ended ? 2 : 1;
    }

    @Implementation
    protected static synchronized boolean nativeSettleExecution(long handle, byte[] batchEnvelope,
                                                                int successfulCommandCount, boolean emitTerminalPublication) {
        Execution execution = executions.get(handle);
        if (execution != null) {
            execution.settledCount = successfulCommandCount;
        }
        return execution != null;
    }

    @Implementation
    protected static byte[] nativeCancel(long handle, int reason, long token) {
        return end(handle);
    }

    @Implementation
    protected static byte[] nativeFinish(long handle, int reason, long token) {
        return end(handle);
    }

    private static synchronized byte[] end(long handle) {
        Execution execution = executions.get(handle);
        if (execution == null) {
            return null;
        }
        execution.ended = true;
        markReady(handle, execution);
        return new byte[0];
    }

    @Implementation
    protected static synchronized byte[] nativeStart(long handle, long confirmationExpiryMicroseconds) {
        return executions.containsKey(handle) ? new byte[0] : null;
    }

    @Implementation
    protected static synchronized byte[] nativeAdapterLoadFact(long handle, long routeSequence, int outcome,
                                                               int terminalCode, long expiryMicroseconds, byte[] providerFields) {
        return executions.containsKey(handle) ? providerFields.clone() : null;
    }

    @Implementation
    protected static synchronized boolean nativeAdmissionTick(long handle) {
        Execution execution = executions.get(handle);
        if (execution == null || execution.ended) {
            return false;
        }
        markReady(handle, execution);
        return true;
    }

    /** A drain may take the execution's batch from now on. */
    private static void markReady(long handle, Execution execution) {
        if (!execution.batches.isEmpty() && !ready.contains(handle)) {
            ready.add(handle);
        }
    }

    @Implementation
    protected static synchronized boolean nativeConfirmCandidateHandles(long handle, int start, int end) {
        return executions.containsKey(handle) && start <= end;
    }

    /** Admits at once: no deadline and no failures. */
    @Implementation
    protected static long nativeNextAdmissionDeadline() {
        return 0L;
    }

    @Implementation
    protected static long nativeTakeAdmissionFailure() {
        return 0L;
    }
}
