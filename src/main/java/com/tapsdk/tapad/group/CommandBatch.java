package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.ads.MediationCandidate;

import java.util.List;

/** The copied candidates and success payloads of one submission. */
final class CommandBatch {
    final List<MediationCandidate> candidates;
    final byte[] payloads;

    CommandBatch(List<MediationCandidate> candidates, byte[] payloads) {
        this.candidates = candidates;
        this.payloads = payloads;
    }
}
