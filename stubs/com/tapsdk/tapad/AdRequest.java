// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad): one ad request (space, express size,
// and the reward a rewarded video grants).
package com.tapsdk.tapad;

public class AdRequest {
    public String spaceId;
    public int expressWidth;
    public int expressHeight;
    public String userId = "";
    public String rewardName = "";
    public int rewardAmount;
    public String extra = "";

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder withSpaceId(String spaceId) {
            request.spaceId = spaceId;
            return this;
        }

        public Builder withExpressViewAcceptedSize(int width, int height) {
            request.expressWidth = width;
            request.expressHeight = height;
            return this;
        }

        public Builder withUserId(String userId) {
            request.userId = userId;
            return this;
        }

        public Builder withRewardName(String rewardName) {
            request.rewardName = rewardName;
            return this;
        }

        public Builder withRewardAmount(int rewardAmount) {
            request.rewardAmount = rewardAmount;
            return this;
        }

        public Builder withExtra(String extra) {
            request.extra = extra;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
