// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad.feed): the render options of an express feed ad.
package com.tapsdk.tapad.feed;

public class FeedOption {
    public int expressWidth;
    public int expressHeight;
    public VideoOption videoOption;

    public static class Builder {
        private final FeedOption option = new FeedOption();

        public Builder expressWidth(int width) {
            option.expressWidth = width;
            return this;
        }

        public Builder expressHeight(int height) {
            option.expressHeight = height;
            return this;
        }

        public Builder videoOption(VideoOption videoOption) {
            option.videoOption = videoOption;
            return this;
        }

        public FeedOption build() {
            return option;
        }
    }
}
