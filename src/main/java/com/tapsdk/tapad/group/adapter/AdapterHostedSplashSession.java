package com.tapsdk.tapad.group.adapter;

import android.view.ViewGroup;

/**
 * A splash the provider shows itself in the host's container.
 */
public interface AdapterHostedSplashSession extends AdapterSplashSession {
    void show(ViewGroup container);
}
