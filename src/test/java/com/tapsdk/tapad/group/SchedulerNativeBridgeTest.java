/*
 * Tests SchedulerNativeBridge and SchedulerExecutor, which decode a batch of SchedulerEnvelope
 * commands and carry them out on MediationCandidate objects. Each test builds a batch with the
 * helpers below and wraps it in an executor whose route logs deliveries into log. It then either
 * submits candidates and idles the main looper, or drives the bridge's static steps by hand:
 * tickAdmission, drainReadyRequests and finishExecution. Results are read from executor fields,
 * candidate flags and the bridge's executors map.
 */
package com.tapsdk.tapad.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.tapsdk.tapad.group.ads.MediationCandidate;
import com.tapsdk.tapad.internal.runtime.mediation.SchedulerEnvelope;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SchedulerNativeBridgeTest {
    private final List<String> log = new ArrayList<>();

    /**
     * Builds a zeroed little-endian buffer of length bytes with value as an int at offset at. A
     * 52-byte record also gets a long 900 at 20 and value2 as a short at 44; any other length gets
     * value2 as a long at at2. For example, record(24, 8, 7, 16, 70) writes 7 at 8 and 70 at 16,
     * and the first test expects that 70 as the route's commandId.
     */
    static byte[] record(int length, int at, long value, int at2, long value2) {
        ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(at, (int) value);
        if (length == 52) b.putLong(20, 900L).putShort(44, (short) value2); else b.putLong(at2, value2);
        return b.array();
    }

    /**
     * Every envelope gets the same 5000L and 2 as its fourth and fifth constructor arguments; only
     * type, sequence, key and payload vary between commands.
     */
    static SchedulerEnvelope env(int type, long sequence, String key, byte[] payload) {
        return new SchedulerEnvelope(type, sequence, key, 5000L, 2, payload);
    }

    static byte[] batch(SchedulerEnvelope... envelopes) {
        return SchedulerEnvelope.encode(List.of(envelopes));
    }

    /**
     * Writes outcome as a short at offset 6 and 42 at offset 8 in 24 bytes. The first test expects
     * the 42 to appear as code=42 in the SdkDiagnostics log.
     */
    static byte[] fact(int outcome) {
        return ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putShort(6, (short) outcome).putShort(8, (short) 42).array();
    }

    /**
     * The anonymous route is never stored, so the test relies on its constructor to attach it to
     * executor. Both delivery overloads are recorded, one with the command id and one without.
     */
    SchedulerExecutor executor(byte[] batch) {
        SchedulerExecutor executor = new SchedulerExecutor(batch);
        new SchedulerRoute(executor, 7) {
            public void deliver(long sequence, long commandId) { log.add("route " + sequence + "/" + commandId); }
            public void deliver(long sequence) { log.add("load " + sequence); }
        };
        return executor;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submittedCandidatesRunTheBeginBatchAndComplete() {
        // Six commands in sequence 1 to 6. The assertions show types 2 and 3 reaching the route, 6
        // loading a, 8 handing b over, 5 destroying c, and 9 ending with fact outcome 1.
        byte[] route = record(24, 8, 7, 16, 70);
        SchedulerExecutor executor = executor(batch(env(2, 1, null, route), env(3, 2, null, route),
            env(6, 3, "a", record(52, 8, 11, 0, 0)), env(8, 4, "b", route), env(5, 5, "c", route), env(9, 6, null, fact(1))));
        MediationCandidate a = new MediationCandidate("a"), b = new MediationCandidate("b"), c = new MediationCandidate("c");
        boolean[] admitted = {false};
        // The callback reports whether the batch was admitted. Nothing is seen until the idle
        // below runs the posted work.
        executor.submit(1, 1, 4, List.of(a, b, c), null, (handle, ok) -> admitted[0] = ok);
        idle();
        assertTrue(admitted[0]);
        assertEquals(List.of("route 1/70", "load 2"), log);
        // a ends loaded with the 900 from its 52-byte record and stays registered. b goes to
        // transfers with a non-zero show lease, and c is destroyed and left out of the registry.
        assertTrue(a.loadResult.success);
        assertEquals(900L, a.loadResult.expiryMicros);
        assertEquals(List.of(b), executor.transfers.candidates);
        assertNotEquals(0L, b.showLease.get());
        assertTrue(c.destroyed);
        assertEquals(List.of(a), executor.registry.candidates);
        assertEquals(Boolean.TRUE, executor.adapterLoadSucceeded);
        // Once complete, the executor is inactive and gone from the bridge's executors map.
        assertFalse(executor.active || SchedulerNativeBridge.executors.containsKey(executor.handle));
        assertTrue(ShadowLog.getLogsForTag("SdkDiagnostics").get(0).msg.endsWith("code=42"));
    }

    @Test
    public void executionsBegunTogetherRunEachAfterItsOwnSubmit() {
        byte[] route = record(24, 8, 7, 16, 70);
        // Both executions are begun before either is submitted, each with its own batch.
        SchedulerExecutor first = executor(batch(env(3, 1, null, route), env(6, 2, "a", record(52, 8, 1, 0, 0))));
        SchedulerExecutor second = executor(batch(env(3, 3, null, route), env(6, 4, "b", record(52, 8, 2, 0, 0))));
        MediationCandidate a = new MediationCandidate("a"), b = new MediationCandidate("b");
        first.submit(1, 1, 2, List.of(a), null, null);
        idle();
        // After the first submit only the first batch has run. The second is still active and
        // waits for its own submit.
        assertEquals(List.of("load 1"), log);
        assertTrue(second.active);
        boolean[] admitted = {false};
        second.submit(1, 1, 2, List.of(b), null, (handle, ok) -> admitted[0] = ok);
        idle();
        assertTrue(admitted[0]);
        assertEquals(List.of("load 1", "load 3"), log);
        assertTrue(a.loadResult.success && b.loadResult.success);
        // Neither executor records a failure, so running one did not disturb the other.
        assertNull(first.failure);
        assertNull(second.failure);
    }

    @Test
    public void terminalClaimCompletesWithoutRunning() {
        // A ready handle that no executor owns is dropped, and the drain goes on past it.
        long orphan = SchedulerNativeBridge.beginExecution(batch(env(9, 1, null, fact(1))));
        SchedulerNativeBridge.tickAdmission(orphan);
        SchedulerExecutor executor = executor(batch(env(2, 1, null, record(24, 8, 7, 16, 70)), env(9, 2, null, fact(2))));
        // Finishing the executor's handle with 0 before the drain completes it without running any
        // command. Nothing reaches the route and adapterLoadSucceeded ends false, yet no failure
        // is set.
        SchedulerNativeBridge.finishExecution(executor.handle, 0L);
        SchedulerNativeBridge.drainReadyRequests();
        assertTrue(log.isEmpty());
        assertEquals(Boolean.FALSE, executor.adapterLoadSucceeded);
        assertNull(executor.failure);
    }

    @Test
    public void badBatchesAndCommandsFailTheExecutor() {
        // Four inputs fail decoding: a 20-byte fact payload, a 24-byte payload for type 6 where
        // the loads use 52, a type 4 command, and five raw bytes that are not an encoded batch.
        for (byte[] bad : new byte[][] {batch(env(9, 1, null, new byte[20])), batch(env(6, 1, "a", new byte[24])),
            batch(env(4, 1, null, new byte[24])), {1, 0, 0, 0, 2}}) {
            SchedulerExecutor executor = executor(bad);
            SchedulerNativeBridge.tickAdmission(executor.handle);
            SchedulerNativeBridge.drainReadyRequests();
            assertEquals("decode_failed", executor.failure);
            // Idling lets whatever the failure posted run before the next round builds a new
            // executor.
            idle();
        }
        // The destroy command names a candidate that was never submitted. The first command still
        // settles, as settledCount 1 shows, and the second fails with a message naming the missing
        // candidate.
        SchedulerExecutor executor = executor(batch(env(2, 1, null, record(24, 8, 7, 16, 70)), env(5, 2, "gone", new byte[24])));
        SchedulerNativeStandIn.Execution execution = SchedulerNativeStandIn.executions.get(executor.handle);
        SchedulerNativeBridge.tickAdmission(executor.handle);
        SchedulerNativeBridge.drainReadyRequests();
        assertEquals(1, execution.settledCount);
        assertEquals("command_failed:missing destroy candidate", executor.failure);
        idle();
    }

    @Test
    public void submitCommandsRefusesMalformedBatches() {
        MediationCandidate a = new MediationCandidate("a");
        // Each lambda breaks one bound: a zero in any of the first three arguments, 5 as the third
        // where the first test uses 4, 1025 candidates, or a 1056001-byte array.
        List<Consumer<SchedulerExecutor>> bad = List.of(e -> e.submit(0, 1, 1, null, null, null),
            e -> e.submit(1, 0, 1, null, null, null), e -> e.submit(1, 1, 0, null, null, null),
            e -> e.submit(1, 1, 5, null, null, null), e -> e.submit(1, 1, 1, Collections.nCopies(1025, a), null, null),
            e -> e.submit(1, 1, 1, List.of(a), new byte[1056001], null));
        for (Consumer<SchedulerExecutor> submit : bad) {
            SchedulerExecutor executor = executor(batch(env(9, 1, null, fact(1))));
            submit.accept(executor);
            idle();
            // A rejected submit sets submit_rejected, registers no candidate and leaves no
            // execution under the handle.
            assertEquals("submit_rejected", executor.failure);
            assertTrue(executor.registry.candidates.isEmpty());
            assertFalse(SchedulerNativeStandIn.executions.containsKey(executor.handle));
        }
        // a was handed to a rejected submit, yet it is not destroyed.
        assertFalse(a.destroyed);
    }

    @Test
    public void beginExecutionAndScheduleAtBounds() {
        // beginExecution returns 0 for an empty batch or one over 65536 bytes, and exactly 65536
        // bytes gets a handle.
        assertEquals(0L, SchedulerNativeBridge.beginExecution(new byte[0]));
        assertEquals(0L, SchedulerNativeBridge.beginExecution(new byte[65537]));
        long handle = SchedulerNativeBridge.beginExecution(new byte[65536]);
        assertNotEquals(0L, handle);
        // The handle is released, so the last assertion can show that no execution remains for it.
        SchedulerNativeBridge.releaseHandle(handle);
        int[] runs = {0};
        Runnable task = () -> runs[0]++;
        // scheduleAt returns null for time 0 and returns the task otherwise. Uptime 1 is already
        // past, so that task runs on the next idle, while the one a second ahead runs only after
        // the clock moves one second, which takes runs from 1 to 2.
        assertNull(SchedulerNativeBridge.scheduleAt(task, 0L));
        assertSame(task, SchedulerNativeBridge.scheduleAt(task, 1L));
        assertSame(task, SchedulerNativeBridge.scheduleAt(task, SystemClock.uptimeMillis() + 1000L));
        idle();
        assertEquals(1, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, runs[0]);
        assertFalse(SchedulerNativeStandIn.executions.containsKey(handle));
    }
}
