// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the SDK's start. init() answers on
// the main thread: success for a non-empty app sid, failure otherwise.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BDAdConfig {
    private final String appsid;
    private final BDAdInitListener listener;

    private BDAdConfig(Builder builder) {
        appsid = builder.appsid;
        listener = builder.listener;
    }

    public void init() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appsid == null || appsid.isEmpty()) {
                listener.fail();
            } else {
                listener.success();
            }
        });
    }

    public static final class Builder {
        private String appsid;
        private BDAdInitListener listener;

        // The app's name is shown by the real SDK's own pages only.
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }
}
