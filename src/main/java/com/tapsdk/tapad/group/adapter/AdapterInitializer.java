package com.tapsdk.tapad.group.adapter;

import android.content.Context;

/**
 * A network's entry point: the host initializes it once and updates its settings later.
 */
public interface AdapterInitializer {
    void initialize(Context context, AdapterInitConfig config, AdapterInitCallback callback);

    /**
     * The two strings are the network's own: consent values (GDT) or partner versions (TapTap ADN).
     */
    void updateGlobalSettings(AdapterInitConfig config, String setting1, String setting2);
}
