// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the size and extras of an ad request.
package com.baidu.mobads.sdk.api;

public final class RequestParameters {
    final int width;
    final int height;

    private RequestParameters(Builder builder) {
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {
        private int width;
        private int height;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        // The stand-in answers at once and draws its own frame, so the extras (timeout, dialog
        // frame, download info, cache order) change nothing here.
        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
