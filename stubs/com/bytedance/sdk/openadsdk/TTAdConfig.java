// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the init configuration and its builder.
package com.bytedance.sdk.openadsdk;

/**
 * Only stores the options, and the stub's init reads nothing but the app id, failing when it is
 * empty.
 */
public final class TTAdConfig {
    final String appId;
    final String appName;
    final boolean debug;
    final boolean supportMultiProcess;
    final TTCustomController customController;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        debug = builder.debug;
        supportMultiProcess = builder.supportMultiProcess;
        customController = builder.customController;
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private boolean supportMultiProcess;
        private TTCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            this.customController = customController;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
