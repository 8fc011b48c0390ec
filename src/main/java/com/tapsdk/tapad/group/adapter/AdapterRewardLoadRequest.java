package com.tapsdk.tapad.group.adapter;

/**
 * A rewarded load: self-rendered or hosted, the accepted image size, the reward, and the user id
 * and extra data for server-side verification ("" when unset).
 */
public final class AdapterRewardLoadRequest {
    private final AdapterLoadRequest common;
    private boolean selfRendered;
    private int acceptedImageWidthPx;
    private int acceptedImageHeightPx;
    private int rewardAmount;
    private String rewardName = "";
    private String userId = "";
    private String rewardExtra = "";

    public AdapterRewardLoadRequest(AdapterLoadRequest common) {
        this.common = common;
    }

    public AdapterRewardLoadRequest setSelfRendered(boolean selfRendered) {
        this.selfRendered = selfRendered;
        return this;
    }

    public AdapterRewardLoadRequest setAcceptedImageSize(int widthPx, int heightPx) {
        acceptedImageWidthPx = widthPx;
        acceptedImageHeightPx = heightPx;
        return this;
    }

    public AdapterRewardLoadRequest setReward(int amount, String name) {
        rewardAmount = amount;
        rewardName = name;
        return this;
    }

    public AdapterRewardLoadRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AdapterRewardLoadRequest setRewardExtra(String rewardExtra) {
        this.rewardExtra = rewardExtra;
        return this;
    }

    public AdapterLoadRequest getCommon() {
        return common;
    }

    public boolean isSelfRendered() {
        return selfRendered;
    }

    public int getAcceptedImageWidthPx() {
        return acceptedImageWidthPx;
    }

    public int getAcceptedImageHeightPx() {
        return acceptedImageHeightPx;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRewardExtra() {
        return rewardExtra;
    }
}
