package com.tapsdk.tapad.group;

/** Told on the main thread whether a submission was admitted to its executor. */
public interface AdmissionCallback {
    void onAdmission(long handle, boolean admitted);
}
