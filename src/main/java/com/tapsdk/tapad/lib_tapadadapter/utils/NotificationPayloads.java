/*
 * Builds the key-value maps for bidding win and loss notices. Each call returns a new mutable
 * HashMap.
 */
package com.tapsdk.tapad.lib_tapadadapter.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The bidding notices sent to the ADN: prices in fen.
 */
public final class NotificationPayloads {

    /**
     * Both amounts are stored boxed as Long, exactly as passed. Nothing here compares selfBid with
     * maxBid.
     */
    public static Map<String, Object> buildWinPayload(long selfBid, long maxBid) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("self_bid", selfBid);
        payload.put("max_bid", maxBid);
        return payload;
    }

    /**
     * A loss notice has no self_bid key. The reason string is stored as given, and a null reason
     * is kept as a null value.
     */
    public static Map<String, Object> buildLossPayload(long maxBid, String reason) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("max_bid", maxBid);
        payload.put("reason", reason);
        return payload;
    }
}
