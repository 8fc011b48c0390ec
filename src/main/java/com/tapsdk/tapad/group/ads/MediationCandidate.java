package com.tapsdk.tapad.group.ads;

import com.tapsdk.tapad.group.LoadCommandPayload;

import java.util.concurrent.atomic.AtomicLong;

/** An ad candidate of a scheduler execution, known by its key; it holds one show lease at most. */
public class MediationCandidate {
    public final String key;
    public final AtomicLong showLease = new AtomicLong();
    public LoadCommandPayload loadResult;
    public boolean destroyed;

    public MediationCandidate(String key) {
        this.key = key;
    }

    public void destroy() {
        destroyed = true;
        MediationShowAdmissionBridge.releaseLease(showLease.getAndSet(0L));
    }
}
