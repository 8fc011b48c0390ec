// Stand-in for TapTap SDK v4 (com.taptap.sdk.core): the event service options (its channel).
package com.taptap.sdk.core;

public class TapTapEventOptions {
    private final String channel;

    private TapTapEventOptions(String channel) {
        this.channel = channel;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private String channel;

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public TapTapEventOptions build() {
            return new TapTapEventOptions(channel);
        }
    }
}
