/*
 * A marker type for interstitial sessions; it adds nothing to AdapterAdSession.
 */
package com.tapsdk.tapad.group.adapter;

public interface AdapterInterstitialSession extends AdapterAdSession {
}
