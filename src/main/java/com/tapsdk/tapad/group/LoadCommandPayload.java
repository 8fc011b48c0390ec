/*
 * An immutable record of one load outcome; SchedulerExecutor.applyLoadResult stores it on the
 * candidate as its loadResult, replacing any earlier one.
 */
package com.tapsdk.tapad.group;

/** A decoded load-success or load-failure record, applied to its candidate. */
public final class LoadCommandPayload {
    public final boolean success;
    public final long routeSequence;
    public final long expiryMicros;
    public final long routeLeaseMicros;
    public final long candidateLeaseMicros;
    public final int terminalCode;

    /**
     * Package-private, so only code in this package builds these records; the fields are stored as
     * given, with no checks.
     */
    LoadCommandPayload(boolean success, long routeSequence, long expiryMicros, long routeLeaseMicros,
                       long candidateLeaseMicros, int terminalCode) {
        this.success = success;
        this.routeSequence = routeSequence;
        this.expiryMicros = expiryMicros;
        this.routeLeaseMicros = routeLeaseMicros;
        this.candidateLeaseMicros = candidateLeaseMicros;
        this.terminalCode = terminalCode;
    }
}
