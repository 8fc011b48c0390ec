// Stand-in for the TapTap ad network SDK (com.tapsdk.tapad.feed): video playback options of a feed ad.
package com.tapsdk.tapad.feed;

public class VideoOption {
    public enum AutoPlayPolicy { ALWAYS, WIFI }

    public AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.WIFI;

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder autoPlayPolicy(AutoPlayPolicy policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
