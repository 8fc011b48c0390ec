// Stand-in for the HYKB anti-addiction SDK (com.m3839.sdk.single): the init parameters.
package com.m3839.sdk.single;

/**
 * The stub's init reads only the game id, never the orientation.
 */
public class UnionFcmParam {
    final String gameId;
    final int orientation;

    private UnionFcmParam(String gameId, int orientation) {
        this.gameId = gameId;
        this.orientation = orientation;
    }

    public static class Builder {
        private String gameId;
        private int orientation;

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public UnionFcmParam build() {
            return new UnionFcmParam(gameId, orientation);
        }
    }
}
