// Stand-in for the GDT ad SDK (com.qq.e): video playback options.
package com.qq.e.ads.cfg;

public class VideoOption {
    /** 1 plays on any network, 0 on Wi-Fi only. */
    private final int autoPlayPolicy;

    private VideoOption(int autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    public static class Builder {
        private int autoPlayPolicy;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(autoPlayPolicy);
        }
    }
}
