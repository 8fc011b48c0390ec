// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): what every loaded ad offers (price,
// validity, bidding notifications, extra info, dispose). An ad bids from its request's space id.
package com.tapsdk.tapad;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class TapAd {
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    public final AdRequest request;
    public final long expirationTimestamp = System.currentTimeMillis() + VALID_MILLIS;
    /** The ad's bid price in fen, from its space id: 100 to 1099, by the id's hash. */
    public final long price;
    public Map<String, Object> winNotification;
    public Map<String, Object> lossNotification;
    public boolean disposed;

    TapAd(AdRequest request) {
        this.request = request;
        price = 100 + Math.floorMod(request.spaceId.hashCode(), 1000);
    }

    public boolean isValid() {
        return !disposed && System.currentTimeMillis() < expirationTimestamp;
    }

    public long getPrice() {
        return price;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("space_id", request.spaceId);
        return info;
    }

    public void sendWinNotification(Map<String, Object> payload) {
        winNotification = payload;
    }

    public void sendLossNotification(Map<String, Object> payload) {
        lossNotification = payload;
    }

    public void dispose() {
        disposed = true;
    }

    /** Runs the exposure once the view is on screen (at once when it already is). */
    static void onAttached(View view, Runnable exposure) {
        if (view.isAttachedToWindow()) {
            exposure.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                exposure.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
