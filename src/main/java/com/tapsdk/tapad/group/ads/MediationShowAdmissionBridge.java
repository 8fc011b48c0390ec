package com.tapsdk.tapad.group.ads;

import java.util.HashMap;

/**
 * Show leases: a staged lease lets its candidate be shown up to leaseCount times before the
 * deadline. Lease handles are never 0.
 */
public final class MediationShowAdmissionBridge {
    /** lease handle -> {executor handle, deadline, count} */
    public static final HashMap<Long, long[]> leases = new HashMap<>();
    private static long nextLease;

    public static synchronized long stageLease(long executorHandle, byte[] readyBatch, long leaseDeadline, int leaseCount) {
        if (executorHandle == 0L || leaseCount <= 0) {
            return 0L;
        }
        leases.put(++nextLease, new long[] {executorHandle, leaseDeadline, leaseCount});
        return nextLease;
    }

    public static synchronized void releaseLease(long leaseHandle) {
        leases.remove(leaseHandle);
    }
}
