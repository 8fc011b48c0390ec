// Stand-in for the GDT ad SDK (com.qq.e): what every loaded ad object shares (bidding notices,
// price, extra info, validity). No network: notices are logged, callbacks go to the main looper.
// An ad bids from its placement id: 100 to 1099 fen, by the id's hash.
package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class StandInAd {
    private static final AtomicInteger requests = new AtomicInteger();

    protected final String placementId;
    private final String requestId;
    private boolean destroyed;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
        this.requestId = placementId + "-" + requests.incrementAndGet();
    }

    protected static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public boolean isValid() {
        return !destroyed;
    }

    public int getECPM() {
        return 100 + Math.floorMod(placementId.hashCode(), 1000);
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", requestId);
        return extra;
    }

    public void sendWinNotification(Map<String, Object> params) {
        Log.i("GDT", requestId + " win " + params);
    }

    public void sendLossNotification(Map<String, Object> params) {
        Log.i("GDT", requestId + " loss " + params);
    }

    public void destroy() {
        destroyed = true;
    }
}
