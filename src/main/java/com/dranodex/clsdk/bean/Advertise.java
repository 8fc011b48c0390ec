/*
 * Plain holder for one rewarded ad request. CLSingleAd copies its fields into the ad network's
 * request and passes this same object back in each listener callback.
 */
package com.dranodex.clsdk.bean;

/**
 * A rewarded ad request: the ad space and the reward the game grants for it.
 */
public class Advertise {
    private String adSpaceId;
    private String rewardName;
    /**
     * Sent as the request's reward amount. The reward callback ignores the amount the network
     * reports.
     */
    private int rewardCount;
    private String extraInfo;

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
