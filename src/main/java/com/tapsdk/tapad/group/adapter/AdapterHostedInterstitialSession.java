package com.tapsdk.tapad.group.adapter;

import android.app.Activity;

/**
 * An interstitial the provider shows itself.
 */
public interface AdapterHostedInterstitialSession extends AdapterInterstitialSession {
    void show(Activity activity);
}
