/*
 * Runs one scheduling round through SchedulerExecutor. Five envelopes with little-endian payloads
 * are encoded into one batch that builds the executor, and an anonymous SchedulerRoute on 7 prints
 * its deliveries. Two candidates whose keys match the envelopes are then submitted, with the
 * admission printed. A task posted to the main looper reports gdt-1's load result, its show lease
 * and the executor's state once the looper runs it.
 */
package com.tapsdk.tapad.example;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.group.SchedulerExecutor;
import com.tapsdk.tapad.group.SchedulerRoute;
import com.tapsdk.tapad.group.ads.MediationCandidate;
import com.tapsdk.tapad.internal.runtime.mediation.SchedulerEnvelope;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/** Plays the mediation core for one scheduling round through SchedulerNativeBridge. */
public final class SchedulerExample {
    public static void run(Activity activity) {
        System.out.println("== Scheduler: one round ==");
        // putInt and putLong with an index write at absolute offsets without moving the position,
        // so array() returns the whole buffer with every other byte left zero.
        byte[] route = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putInt(8, 7).putLong(16, 70L).array();
        byte[] loaded = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN).putInt(8, 1).putInt(16, 1)
            .putLong(20, 30_000_000L).array();
        byte[] fact = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putShort(6, (short) 1).array();
        // Encoded in list order; the gdt-1 and csj-1 keys match the candidates made below.
        byte[] batch = SchedulerEnvelope.encode(List.of(
            new SchedulerEnvelope(2, 1, null, 0L, 0, route),
            new SchedulerEnvelope(6, 2, "gdt-1", 0L, 0, loaded),
            new SchedulerEnvelope(8, 3, "gdt-1", 60_000L, 1, route),
            new SchedulerEnvelope(5, 4, "csj-1", 0L, 0, route),
            new SchedulerEnvelope(9, 5, null, 0L, 0, fact)));
        SchedulerExecutor executor = new SchedulerExecutor(batch);
        System.out.println("begin: handle " + executor.handle);
        // Built with the executor and 7; both deliver overloads only print.
        new SchedulerRoute(executor, 7) {
            public void deliver(long sequence, long commandId) {
                System.out.println("route 7: load, sequence " + sequence + ", command " + commandId);
            }

            public void deliver(long sequence) {
                System.out.println("route 7: load command, sequence " + sequence);
            }
        };
        MediationCandidate gdt = candidate("gdt-1");
        MediationCandidate csj = candidate("csj-1");
        // Both candidates go in one submit; the lambda prints the handle and whether it was
        // admitted.
        executor.submit(1L, 1, 4, List.of(gdt, csj), null,
            (handle, admitted) -> System.out.println("admission of handle " + handle + ": " + admitted));
        // Posted, so the report runs on a later main-looper turn, after what is already queued
        // there, when RuntimeExample idles the looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            System.out.println("gdt-1 loaded: " + gdt.loadResult.success + ", expiry " + gdt.loadResult.expiryMicros
                + " us; transferred to show with lease " + gdt.showLease.get());
            System.out.println("executor active " + executor.active + ", adapter load succeeded "
                + executor.adapterLoadSucceeded + ", failure " + executor.failure);
        });
    }

    private static MediationCandidate candidate(String key) {
        // Destroy keeps the normal teardown and adds a print, so each candidate's destruction
        // shows in the output.
        return new MediationCandidate(key) {
            @Override
            public void destroy() {
                super.destroy();
                System.out.println("destroyed " + key);
            }
        };
    }
}
