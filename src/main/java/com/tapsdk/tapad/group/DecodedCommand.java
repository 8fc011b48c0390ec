package com.tapsdk.tapad.group;

import com.tapsdk.tapad.internal.runtime.mediation.SchedulerEnvelope;

/** One checked record of a ready batch; routeKey holds the candidate source id for load results. */
final class DecodedCommand {
    final SchedulerEnvelope envelope;
    final long routeKey;
    final long commandId;
    final LoadCommandPayload loadPayload;

    DecodedCommand(SchedulerEnvelope envelope, long routeKey, long commandId, LoadCommandPayload loadPayload) {
        this.envelope = envelope;
        this.routeKey = routeKey;
        this.commandId = commandId;
        this.loadPayload = loadPayload;
    }
}
