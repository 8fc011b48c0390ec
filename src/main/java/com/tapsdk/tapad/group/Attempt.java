package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.adapter.AdapterConsumer;

import java.util.Map;

/**
 * One provider load of an ad request, waiting in its dispatcher for the flush. The host marks it
 * loaded or aborted; callback is the adapter's provider-notice handler.
 */
public final class Attempt {
    public final int routeKey;
    public final AdapterConsumer<Map<String, Object>> callback;
    public volatile boolean loaded;
    public volatile boolean aborted;

    private Attempt(int routeKey, AdapterConsumer<Map<String, Object>> callback) {
        this.routeKey = routeKey;
        this.callback = callback;
    }

    /**
     * Adds an attempt to the dispatcher's pending set; after the flush it stays out.
     */
    @SuppressWarnings("unchecked")
    public static Attempt register(ProviderNoticeDispatcher dispatcher, long attemptId, int routeKey,
                                   AdapterConsumer<Map<String, Object>> handler) {
        Attempt attempt = new Attempt(routeKey, handler);
        synchronized (dispatcher) {
            if (!dispatcher.closed) {
                dispatcher.pending.put(attemptId, attempt);
                dispatcher.pendingKeys.add(attemptId);
            }
        }
        return attempt;
    }
}
