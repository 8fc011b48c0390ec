/*
 * Converts scheduler batches between bytes and records. decode reads the count, then each record's
 * fixed header, its optional UTF-8 key and its payload, and rejects leftover bytes. encode writes
 * the same layout into a 1 MiB buffer and copies out only the used part. A null key travels as
 * length 0xFFFF, so an empty key stays distinct from a missing one.
 */
package com.tapsdk.tapad.internal.runtime.mediation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One record of a scheduler batch. A batch, little-endian: record count u32, then per record
 * type u16, lease count u16, sequence i64, lease deadline i64, key length u16 (0xFFFF: no key),
 * payload length u32, the key's UTF-8 bytes, the payload.
 */
public final class SchedulerEnvelope {
    public final int type;
    public final long sequence;
    public final String candidateKey;
    public final long leaseDeadline;
    public final int leaseCount;
    private final byte[] payload;

    public SchedulerEnvelope(int type, long sequence, String candidateKey, long leaseDeadline, int leaseCount, byte[] payload) {
        this.type = type;
        this.sequence = sequence;
        this.candidateKey = candidateKey;
        this.leaseDeadline = leaseDeadline;
        this.leaseCount = leaseCount;
        this.payload = payload;
    }

    public byte[] payload() {
        return payload;
    }

    /** Throws on a truncated batch or trailing bytes. */
    public static List<SchedulerEnvelope> decode(byte[] batch) {
        ByteBuffer in = ByteBuffer.wrap(batch).order(ByteOrder.LITTLE_ENDIAN);
        int count = in.getInt();
        List<SchedulerEnvelope> envelopes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The reads are unsigned, so a stored 0xFFFF lease count comes out as 65535, not -1.
            int type = in.getShort() & 0xFFFF;
            int leaseCount = in.getShort() & 0xFFFF;
            long sequence = in.getLong();
            long leaseDeadline = in.getLong();
            int keyLength = in.getShort() & 0xFFFF;
            // The payload length is read before the key bytes, in header order; a negative length
            // makes this allocation throw.
            byte[] payload = new byte[in.getInt()];
            String key = null;
            if (keyLength != 0xFFFF) {
                byte[] keyBytes = new byte[keyLength];
                in.get(keyBytes);
                key = new String(keyBytes, StandardCharsets.UTF_8);
            }
            // The payload follows the key bytes; a short buffer throws BufferUnderflowException
            // here.
            in.get(payload);
            envelopes.add(new SchedulerEnvelope(type, sequence, key, leaseDeadline, leaseCount, payload));
        }
        if (in.hasRemaining()) {
            throw new IllegalArgumentException("trailing bytes in scheduler batch");
        }
        return envelopes;
    }

    public static byte[] encode(List<SchedulerEnvelope> envelopes) {
        // The whole encoded batch must fit in 1 << 20 bytes, or a put throws
        // BufferOverflowException.
        ByteBuffer out = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(envelopes.size());
        for (SchedulerEnvelope e : envelopes) {
            byte[] key = e.candidateKey == null ? null : e.candidateKey.getBytes(StandardCharsets.UTF_8);
            out.putShort((short) e.type).putShort((short) e.leaseCount).putLong(e.sequence).putLong(e.leaseDeadline)
                .putShort((short) (key == null ? 0xFFFF : key.length)).putInt(e.payload.length);
            if (key != null) {
                out.put(key);
            }
            out.put(e.payload);
        }
        // After flip the limit is the count of bytes written, so batch holds exactly the encoding,
        // for example 4 bytes for an empty list.
        byte[] batch = new byte[out.position()];
        out.flip().get(batch);
        return batch;
    }
}
