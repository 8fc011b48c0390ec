/*
 * Immutable render options for express feed sessions, holding one flag fixed at construction.
 */
package com.tapsdk.tapad.group.adapter;

public final class AdapterExpressFeedRenderOptions {
    private final boolean autoPlayAlways;

    public AdapterExpressFeedRenderOptions(boolean autoPlayAlways) {
        this.autoPlayAlways = autoPlayAlways;
    }

    public boolean isAutoPlayAlways() {
        return autoPlayAlways;
    }
}
