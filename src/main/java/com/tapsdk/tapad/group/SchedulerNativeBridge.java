/*
 * Java side of a native mediation scheduler: static wrappers around native calls that begin,
 * start, cancel, finish, settle and release executions, plus posting helpers built on
 * SchedulerThread.handler. drainReadyRequests pulls ready command batches from native code, and
 * processReadyBatch decodes them record by record. It then claims each batch natively, applies it
 * to the owning SchedulerExecutor's routes and candidate registry, and settles it with the count
 * of commands that succeeded. Executors are found by native handle in the shared executors map,
 * and the draining flag and nextDeadlineMillis are unsynchronised static state shared by the drain
 * and wake paths. submitCommands validates and copies a batch before posting a DispatchTask, and
 * fails and releases the handle when it cannot.
 */
package com.tapsdk.tapad.group;

import android.os.SystemClock;

import com.tapsdk.tapad.group.ads.MediationCandidate;
import com.tapsdk.tapad.group.ads.MediationShowAdmissionBridge;
import com.tapsdk.tapad.internal.observability.SdkDiagnostics;
import com.tapsdk.tapad.internal.runtime.mediation.SchedulerEnvelope;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

abstract class SchedulerNativeBridge {
    /**
     * Results of nativeClaimExecution that processReadyBatch accepts; any other value fails the
     * executor with the value in the reason.
     */
    private static final int CLAIM_ACCEPTED = 1;
    private static final int CLAIM_TERMINAL = 2;
    /**
     * Envelope types understood by processReadyBatch; a record of any other type rejects the whole
     * batch.
     */
    static final int TYPE_ROUTE_LOAD = 2;
    private static final int TYPE_LOAD_COMMAND = 3;
    private static final int TYPE_ROUTE_SHOW = 8;
    private static final int TYPE_DESTROY_COMMAND = 5;
    private static final int TYPE_LOAD_SUCCESS_COMMAND = 6;
    private static final int TYPE_LOAD_FAILURE_COMMAND = 7;
    private static final int TYPE_TERMINAL_FACT = 9;
    /**
     * Upper bound on admission failures taken in one drainAdmissionFailures call.
     */
    private static final int MAX_EVENTS_PER_SUSPENSION = 64;
    /**
     * Limits checked in submitCommands: at most 1024 candidates and 1056000 bytes of success
     * payloads, while beginExecution caps its payload at 65536 bytes.
     */
    private static final int MAX_COMMANDS_PER_BATCH = 1024;
    private static final int MAX_COMPLETE_BATCH_PAYLOAD_BYTES = 1056000;
    private static final int MAX_SUCCESS_PAYLOAD_BYTES = 65536;
    /**
     * Exact payload sizes per record type: 52 bytes for load success and failure, and 24 bytes for
     * terminal facts and route, load, show and destroy commands.
     */
    private static final int LOAD_SUCCESS_COMMAND_EVENT_LENGTH = 52;
    private static final int PROVIDER_FACT_EVENT_LENGTH = 24;
    /**
     * Ready handles handled per drain turn before the rest are left to a re-posted drainTask.
     */
    private static final int DRAIN_LIMIT_PER_TURN = 4096;

    /**
     * Executors keyed by native execution handle. Handles with no entry have their ready batches
     * dropped, and failures reported for them are ignored.
     */
    public static final HashMap<Long, SchedulerExecutor> executors = new HashMap<>();
    /**
     * Single shared instances, so removeCallbacks can find and cancel the exact runnable that was
     * posted earlier.
     */
    public static final PumpRunnable pumpTask = new PumpRunnable();
    public static final DrainRunnable drainTask = new DrainRunnable();
    /**
     * Reentrancy guard: a drain started while another is running returns at once.
     */
    public static boolean draining;
    /**
     * Uptime deadline currently posted for pumpTask, or 0 when none is posted;
     * scheduleAdmissionWake compares against it to avoid reposting.
     */
    public static long nextDeadlineMillis;

    /**
     * Returns 0 for an empty payload, one over 65536 bytes, or a native failure; elsewhere 0 is
     * treated as no handle. For example, 65536 bytes reaches native code, while 65537 returns 0.
     */
    public static long beginExecution(byte[] initialFactPayload) {
        if (initialFactPayload.length == 0 || initialFactPayload.length > MAX_SUCCESS_PAYLOAD_BYTES) {
            return 0L;
        }
        try {
            return nativeBegin(initialFactPayload);
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    public static void releaseHandle(long handle) {
        if (handle != 0L) {
            // The release is posted with the current uptime as its generation. If the handler
            // refuses the post, the native release runs inline so the handle is still freed.
            long generation = SystemClock.uptimeMillis();
            if (!postToMain(new ReleaseTask(handle, generation))) {
                try {
                    nativeRelease(handle);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reorders arguments to the native signature, with payload second. The boolean chooses whether
     * native code emits the terminal publication.
     */
    public static boolean settleExecution(
        long handle,
        int successfulCommandCount,
        boolean terminalPublicationPending,
        byte[] payload
    ) {
        return nativeSettleExecution(handle, payload, successfulCommandCount, terminalPublicationPending);
    }

    /**
     * Both pass a fixed reason of 1; cancel passes the command id as the token, and finish passes
     * the expiry.
     */
    public static byte[] cancelExecution(long handle, long commandId) {
        return nativeCancel(handle, 1, commandId);
    }

    public static byte[] finishExecution(long handle, long confirmationExpiryMicroseconds) {
        return nativeFinish(handle, 1, confirmationExpiryMicroseconds);
    }

    public static byte[] startExecution(long handle, long confirmationExpiryMicroseconds) {
        return nativeStart(handle, confirmationExpiryMicroseconds);
    }

    public static byte[] loadAdapterFact(
        long handle,
        long routeSequence,
        int outcome,
        int terminalCode,
        long expiryMicroseconds,
        byte[] providerFields
    ) {
        return nativeAdapterLoadFact(
            handle,
            routeSequence,
            outcome,
            terminalCode,
            expiryMicroseconds,
            providerFields
        );
    }

    public static void tickAdmission(long handle) {
        nativeAdmissionTick(handle);
    }

    public static void confirmCandidateHandles(long handle, int start, int end) {
        nativeConfirmCandidateHandles(handle, start, end);
    }

    /**
     * Null entries are skipped, and one candidate's throw does not stop the rest from being
     * destroyed.
     */
    public static void destroyCandidates(List<MediationCandidate> candidates) {
        for (MediationCandidate candidate : candidates) {
            if (candidate == null) continue;
            try {
                candidate.destroy();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Turns any handler failure into false, which callers use to fall back to inline work.
     */
    public static boolean postToMain(Runnable task) {
        try {
            return SchedulerThread.handler.post(task);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void cancelPosted(Runnable task) {
        if (task != null) {
            try {
                SchedulerThread.handler.removeCallbacks(task);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A non-positive timestamp posts nothing and returns null. A past time is clamped to now, so
     * timestamp 100 at uptime 5000 posts at 5000. The task is returned for a later cancelPosted.
     */
    public static Runnable scheduleAt(Runnable task, long timestamp) {
        if (timestamp <= 0L) {
            return null;
        }
        try {
            return SchedulerThread.handler.postAtTime(
                task,
                Math.max(timestamp, SystemClock.uptimeMillis())
            ) ? task : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Keeps exactly one pumpTask posted at the native admission deadline. A native failure counts
     * as deadline 0, which cancels the pending pump: if 9000 was stored and 0 arrives, the pump is
     * removed, and the stored value becomes 0 with nothing posted.
     */
    public static void scheduleAdmissionWake() {
        long deadline = 0L;
        try {
            deadline = nativeNextAdmissionDeadline();
        } catch (Throwable ignored) {
        }
        // An unchanged deadline, including 0 when nothing is posted, leaves the current post
        // alone.
        if (deadline == nextDeadlineMillis) {
            return;
        }
        try {
            SchedulerThread.handler.removeCallbacks(pumpTask);
            nextDeadlineMillis = 0L;
            if (deadline > 0L) {
                nextDeadlineMillis = deadline;
                SchedulerThread.handler.postAtTime(
                    pumpTask,
                    Math.max(deadline, SystemClock.uptimeMillis())
                );
            }
        } catch (Throwable ignored) {
            // Reset on handler failure, so the next call sees a change and tries to post again.
            nextDeadlineMillis = 0L;
        }
    }

    /**
     * Takes at most 64 admission failures, stopping early on a 0 handle or a native error. Each is
     * reported as admission_failed to its executor, if one is registered.
     */
    public static void drainAdmissionFailures() {
        for (int i = 0; i < MAX_EVENTS_PER_SUSPENSION; i++) {
            long handle;
            try {
                handle = nativeTakeAdmissionFailure();
                if (handle == 0L) {
                    return;
                }
            } catch (Throwable ignored) {
                return;
            }
            reportFailure(handle, "admission_failed");
        }
    }

    /**
     * Validates the handle, queue revision and cursor, then copies the candidates and payloads so
     * later changes by the caller cannot reach the posted DispatchTask. Every rejection path
     * releases a non-zero handle through ReleaseFailedTask.
     */
    public static void submitCommands(
        long handle,
        long nativeQueueRevision,
        int maintenanceCursor,
        int expectedCommandCount,
        List<MediationCandidate> candidates,
        byte[] successPayloads,
        AdmissionCallback callback
    ) {
        // Any invalid identity or cursor ends submission. A non-zero handle is still released on
        // the main thread, or inline when the post is refused, so it is never orphaned.
        if (handle == 0L
            || nativeQueueRevision <= 0L
            || maintenanceCursor <= 0) {
            if (handle != 0L && !postToMain(new ReleaseFailedTask(handle))) {
                new ReleaseFailedTask(handle).run();
            }
            return;
        }
        CommandBatch batch = null;
        // Starts true, so a throw before the checks finish is handled as malformed.
        boolean malformed = true;
        try {
            int candidateCount = candidates == null ? 0 : candidates.size();
            // Accepted ranges: expectedCommandCount from 1 to 4, at most 1024 candidates, and
            // success payloads of at most 1056000 bytes. A null list counts as zero candidates,
            // and a null payload counts as empty.
            malformed = expectedCommandCount < 1
                || expectedCommandCount > 4
                || candidateCount < 0
                || candidateCount > MAX_COMMANDS_PER_BATCH
                || (successPayloads != null
                && successPayloads.length > MAX_COMPLETE_BATCH_PAYLOAD_BYTES);
            if (!malformed) {
                List<MediationCandidate> copiedCandidates = candidates == null
                    ? Collections.emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(candidates));
                byte[] payloads = successPayloads == null ? new byte[0] : successPayloads.clone();
                // A list whose copy differs in size from the count taken just before is rejected,
                // so the batch always matches the validated count.
                if (copiedCandidates.size() != candidateCount || copiedCandidates.size() > MAX_COMMANDS_PER_BATCH) {
                    malformed = true;
                } else {
                    batch = new CommandBatch(copiedCandidates, payloads);
                }
            }
        } catch (Throwable ignored) {
            malformed = true;
        }
        if (malformed) {
            if (handle != 0L && !postToMain(new ReleaseFailedTask(handle))) {
                new ReleaseFailedTask(handle).run();
            }
            return;
        }
        // The submit time is captured in uptime milliseconds when the task is built, not when it
        // runs.
        DispatchTask dispatch = new DispatchTask(
            callback,
            handle,
            nativeQueueRevision,
            maintenanceCursor,
            batch,
            expectedCommandCount,
            SystemClock.uptimeMillis()
        );
        // If the dispatch cannot be posted, nothing else owns the copied candidates, so they are
        // destroyed here, and the execution is failed inline so its handle is released.
        if (!postToMain(dispatch) && batch != null) {
            destroyCandidates(batch.candidates);
            new ReleaseFailedTask(handle).run();
        }
    }

    /**
     * Handles with no registered executor are ignored.
     */
    public static void reportFailure(long handle, String reason) {
        SchedulerExecutor executor = executors.get(handle);
        if (executor != null) executor.fail(reason);
    }

    /**
     * Processes up to 4096 ready handles, then posts drainTask again only if native code still
     * reports one ready. With 5000 ready, 4096 run now and the rest run on a later turn. A null
     * buffer or a failed batch returns early and skips that recheck.
     */
    public static void drainReadyRequests() {
        if (draining) {
            return;
        }
        draining = true;
        boolean reschedule = false;
        try {
            int processed = 0;
            while (processed < DRAIN_LIMIT_PER_TURN) {
                long handle = nativeNextReadyRequest();
                if (handle == 0L) {
                    break;
                }
                SchedulerExecutor executor = executors.get(handle);
                if (executor == null) {
                    // No executor owns the batch: it is taken and dropped so other handles go on.
                    nativeTakeReadyBatch(handle);
                    processed += 1;
                    continue;
                }
                byte[] buffer = nativeTakeReadyBatch(handle);
                if (buffer == null) {
                    return;
                }
                if (!processReadyBatch(handle, buffer)) {
                    return;
                }
                processed += 1;
            }
            reschedule = nativeNextReadyRequest() != 0L;
        } catch (Throwable ignored) {
        } finally {
            // Cleared in finally, so a throw from native code does not leave later drains blocked.
            draining = false;
            if (reschedule) {
                postToMain(drainTask);
            }
        }
    }

    /**
     * Returns true when the caller may keep draining. A false result follows a missing or inactive
     * executor, a decode or claim failure, a rejected settlement, or a command that threw.
     */
    public static boolean processReadyBatch(long handle, byte[] ready) {
        SchedulerExecutor executor = executors.get(handle);
        if (executor == null) {
            reportFailure(handle, "missing_executor");
            return false;
        }
        // An inactive executor stops the drain without being failed again.
        if (!executor.active) {
            return false;
        }
        // Commands arrive as fixed-size little-endian records; any unexpected record rejects the whole batch.
        DecodeResult decoded = null;
        // Any break out of this labelled block leaves decoded null, and the executor then fails
        // with decode_failed.
        decode:
        {
            List<SchedulerEnvelope> envelopes;
            try {
                envelopes = SchedulerEnvelope.decode(ready);
            } catch (Throwable ignored) {
                break decode;
            }
            ArrayList<DecodedCommand> commands = new ArrayList<>(envelopes.size());
            Boolean adapterLoadSucceeded = null;
            for (SchedulerEnvelope envelope : envelopes) {
                int kind = envelope.type;
                byte[] payload = envelope.payload();
                if (kind == TYPE_TERMINAL_FACT) {
                    if (payload.length != PROVIDER_FACT_EVENT_LENGTH) {
                        break decode;
                    }
                    // The unsigned short at byte 6 of a terminal fact decides
                    // adapterLoadSucceeded, which is true only for value 1. If several terminal
                    // facts appear, the last one wins, and null remains when there is none.
                    adapterLoadSucceeded = (ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getShort(6) & 0xFFFF) == 1;
                    commands.add(new DecodedCommand(envelope, 0L, 0L, null));
                } else if (kind == TYPE_LOAD_SUCCESS_COMMAND || kind == TYPE_LOAD_FAILURE_COMMAND) {
                    if (payload.length != LOAD_SUCCESS_COMMAND_EVENT_LENGTH) {
                        break decode;
                    }
                    // Load result layout: u32 candidate source at 8, u32 route sequence at 16, i64
                    // expiry at 20, i64 route and candidate leases at 28 and 36, u16 terminal code
                    // at 44. The masks keep the u32 values unsigned, so 0xFFFFFFFF reads as
                    // 4294967295, not -1.
                    long candidateSourceId = ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt(8) & 0xFFFFFFFFL;
                    boolean success = kind == TYPE_LOAD_SUCCESS_COMMAND;
                    long routeSequence = ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt(16) & 0xFFFFFFFFL;
                    long expiryMicros = ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getLong(20);
                    long routeLeaseMicros = ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getLong(28);
                    long candidateLeaseMicros = ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getLong(36);
                    int terminalCode = ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getShort(44) & 0xFFFF;
                    LoadCommandPayload payloadMetadata = new LoadCommandPayload(
                        success,
                        routeSequence,
                        expiryMicros,
                        routeLeaseMicros,
                        candidateLeaseMicros,
                        terminalCode
                    );
                    commands.add(new DecodedCommand(envelope, candidateSourceId, 0L, payloadMetadata));
                } else if ((kind == TYPE_ROUTE_LOAD || kind == TYPE_LOAD_COMMAND || kind == TYPE_ROUTE_SHOW || kind == TYPE_DESTROY_COMMAND)
                    && payload.length == PROVIDER_FACT_EVENT_LENGTH) {
                    // Route, load, show and destroy records carry a u32 route key at byte 8 and an
                    // i64 command id at byte 16.
                    long commandRouteKey = ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt(8) & 0xFFFFFFFFL;
                    long anonymousCommandId = ByteBuffer.wrap(payload)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getLong(16);
                    commands.add(new DecodedCommand(envelope, commandRouteKey, anonymousCommandId, null));
                } else {
                    break decode;
                }
            }
            decoded = new DecodeResult(commands, adapterLoadSucceeded);
        }
        if (decoded == null) {
            executor.fail("decode_failed");
            return false;
        }
        // An empty batch is accepted without being claimed or settled.
        if (decoded.commands.isEmpty()) {
            return true;
        }
        int claim;
        try {
            claim = nativeClaimExecution(executor.handle, ready);
        } catch (Throwable failure) {
            executor.fail(SchedulerExecutor.describeFailure("claim_failed", failure));
            return false;
        }
        if (claim != CLAIM_ACCEPTED && claim != CLAIM_TERMINAL) {
            executor.fail("claim_rejected:" + claim);
            return false;
        }
        // When the claim is terminal, no commands are applied; the executor completes, and
        // draining continues only if it stayed active.
        if (claim == CLAIM_TERMINAL) {
            executor.complete(decoded.adapterLoadSucceeded);
            return executor.active;
        }
        // Counts commands applied in order before a failure. If the third of five commands throws,
        // settlement reports 2 with terminal publication false.
        int successfulCommandCount = 0;
        try {
            ArrayList<DecodedCommand> commands = decoded.commands;
            int size = commands.size();
            for (int index = 0; index < size; index++) {
                DecodedCommand command = commands.get(index);
                SchedulerEnvelope envelope = command.envelope;
                int kind = envelope.type;
                if (kind == TYPE_TERMINAL_FACT) {
                    // The u16 at byte 8 of the terminal fact goes to diagnostics as the last
                    // argument.
                    SdkDiagnostics.emit(
                        SdkDiagnostics.Event.SCHEDULER_TERMINAL,
                        executor.handle,
                        0,
                        0L,
                        0L,
                        ByteBuffer.wrap(envelope.payload())
                            .order(ByteOrder.LITTLE_ENDIAN)
                            .getShort(8) & 0xFFFF
                    );
                } else if (kind == TYPE_ROUTE_LOAD) {
                    // A route key with no registered route throws, which fails the whole batch
                    // through the outer catch.
                    RouteTarget route = executor.routes.get(command.routeKey);
                    if (route == null) throw new IllegalStateException("missing scheduler route");
                    ((SchedulerRoute) route).deliver(envelope.sequence, command.commandId);
                } else if (kind == TYPE_LOAD_COMMAND) {
                    RouteTarget route = executor.routes.get(command.routeKey);
                    if (route == null) throw new IllegalStateException("missing scheduler route");
                    ((SchedulerRoute) route).deliver(envelope.sequence);
                } else if (kind == TYPE_LOAD_SUCCESS_COMMAND || kind == TYPE_LOAD_FAILURE_COMMAND) {
                    String key = envelope.candidateKey;
                    MediationCandidate candidate = key == null
                        ? null
                        : executor.registry.byKey.get(key);
                    LoadCommandPayload loadPayload = command.loadPayload;
                    if (candidate == null || loadPayload == null) {
                        throw new IllegalStateException("missing scheduler candidate");
                    }
                    // The decoded lease, expiry and terminal code are applied to the registered
                    // candidate for this record's candidate key.
                    SchedulerExecutor.applyLoadResult(candidate, loadPayload);
                } else if (kind == TYPE_ROUTE_SHOW) {
                    String key = envelope.candidateKey;
                    MediationCandidate candidate = key == null
                        ? null
                        : executor.registry.byKey.get(key);
                    if (candidate == null) {
                        throw new IllegalStateException("missing transfer candidate");
                    }
                    // A show lease is staged natively and bound only if the candidate holds no
                    // lease yet. A bind failure releases the staged lease before throwing.
                    long leaseHandle = MediationShowAdmissionBridge.stageLease(
                        executor.handle,
                        ready,
                        envelope.leaseDeadline,
                        envelope.leaseCount
                    );
                    if (leaseHandle == 0L) {
                        throw new IllegalStateException("show lease stage failed");
                    }
                    int leaseCount = envelope.leaseCount;
                    if (leaseHandle == 0L || leaseCount <= 0 || !candidate.showLease.compareAndSet(0L, leaseHandle)) {
                        MediationShowAdmissionBridge.releaseLease(leaseHandle);
                        throw new IllegalStateException("mediation show lease bind failed");
                    }
                    // The key is checked again so the candidate moved out of the registry into
                    // transfers is the same one that was bound.
                    String currentKey = envelope.candidateKey;
                    if (currentKey == null || executor.registry.byKey.get(currentKey) != candidate) {
                        throw new IllegalStateException("candidate handle changed");
                    }
                    executor.registry.byKey.remove(currentKey);
                    executor.registry.candidates.remove(candidate);
                    executor.transfers.candidates.add(candidate);
                } else if (kind == TYPE_DESTROY_COMMAND) {
                    String key = envelope.candidateKey;
                    MediationCandidate candidate = key == null
                        ? null
                        : executor.registry.byKey.get(key);
                    if (candidate == null) throw new IllegalStateException("missing destroy candidate");
                    // The candidate is destroyed before it is removed from both registry views,
                    // and a changed key mapping throws after the destroy.
                    candidate.destroy();
                    String currentKey = envelope.candidateKey;
                    if (currentKey == null || executor.registry.byKey.get(currentKey) != candidate) {
                        throw new IllegalStateException("candidate handle changed");
                    }
                    executor.registry.byKey.remove(currentKey);
                    executor.registry.candidates.remove(candidate);
                } else {
                    throw new IllegalStateException("unknown scheduler command");
                }
                successfulCommandCount += 1;
            }
            boolean settled;
            try {
                // Publication is requested only after every command applied; a false or throwing
                // settlement fails the executor with settlement_rejected.
                settled = settleExecution(
                    executor.handle,
                    successfulCommandCount,
                    true,
                    ready
                );
            } catch (Throwable ignored) {
                settled = false;
            }
            if (!settled) {
                executor.fail("settlement_rejected");
                return false;
            }
            executor.complete(decoded.adapterLoadSucceeded);
            return true;
        } catch (Throwable failure) {
            try {
                // Reports partial progress with terminal publication off, and ignores any failure
                // of this call, so the executor is still failed.
                settleExecution(executor.handle, successfulCommandCount, false, ready);
            } catch (Throwable ignored) {
            }
            executor.fail(SchedulerExecutor.describeFailure("command_failed", failure));
            return false;
        }
    }

    /**
     * Native entry points; every handle passed in is the value from nativeBegin, and the wrappers
     * treat 0 as no handle.
     */
    private static native byte[] nativeAdapterLoadFact(
        long handle,
        long routeSequence,
        int outcome,
        int terminalCode,
        long expiryMicroseconds,
        byte[] providerFields
    );

    private static native boolean nativeAdmissionTick(long handle);

    private static native long nativeBegin(byte[] root);

    private static native byte[] nativeCancel(long handle, int reason, long token);

    private static native int nativeClaimExecution(long handle, byte[] batchEnvelope);

    private static native boolean nativeConfirmCandidateHandles(long handle, int start, int end);

    private static native byte[] nativeFinish(long handle, int reason, long token);

    private static native long nativeNextAdmissionDeadline();

    private static native long nativeNextReadyRequest();

    static native boolean nativeRelease(long handle);

    private static native boolean nativeSettleExecution(
        long handle,
        byte[] batchEnvelope,
        int successfulCommandCount,
        boolean emitTerminalPublication
    );

    private static native byte[] nativeStart(long handle, long confirmationExpiryMicroseconds);

    private static native long nativeTakeAdmissionFailure();

    private static native byte[] nativeTakeReadyBatch(long handle);
}
