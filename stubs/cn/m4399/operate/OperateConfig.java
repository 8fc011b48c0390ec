// Stand-in for the 4399 anti-addiction SDK (cn.m4399.operate): the init config.
package cn.m4399.operate;

import android.app.Activity;

/**
 * AdGame.init here reads none of these settings, while the real SDK starts with them.
 */
public class OperateConfig {
    final String gameKey;
    final int orientation;
    final boolean compatNotch;

    private OperateConfig(String gameKey, int orientation, boolean compatNotch) {
        this.gameKey = gameKey;
        this.orientation = orientation;
        this.compatNotch = compatNotch;
    }

    public static class Builder {
        private String gameKey;
        private int orientation;
        private boolean compatNotch;

        public Builder(Activity activity) {
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder compatNotch(boolean compatNotch) {
            this.compatNotch = compatNotch;
            return this;
        }

        public OperateConfig build() {
            return new OperateConfig(gameKey, orientation, compatNotch);
        }
    }
}
