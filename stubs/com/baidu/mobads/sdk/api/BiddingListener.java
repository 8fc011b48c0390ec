// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the answer to a bidding notice.
package com.baidu.mobads.sdk.api;

public interface BiddingListener {
    void onBiddingResult(boolean success, String message);
}
