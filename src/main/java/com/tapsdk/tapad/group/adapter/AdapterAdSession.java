package com.tapsdk.tapad.group.adapter;

import java.util.Map;

/**
 * What every loaded ad offers the mediation host: events, price, metadata, bidding notices.
 */
public interface AdapterAdSession {
    void setEventSink(AdapterAdEventSink sink);

    Map<String, Object> getMetadata();

    long getPrice();

    default boolean isValid() {
        return true;
    }

    void destroy();

    void sendWin(long secondPrice, long winPrice, String followBidder);

    void sendLoss(long winPrice, String lossReason, String winBidder);

    /**
     * The loss with the winner's source; providers that take no source send the plain loss.
     */
    default void sendLoss(long winPrice, String lossReason, String winBidder, String providerSource) {
        sendLoss(winPrice, lossReason, winBidder);
    }
}
