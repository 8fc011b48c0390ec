/*
 * Told by ForegroundTracker when the started-activity count leaves or reaches zero.
 */
package com.tapsdk.tapad.internal.platform;

public interface ForegroundListener {
    void onForegroundChanged(boolean foreground);
}
