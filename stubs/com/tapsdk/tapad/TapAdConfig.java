/* Stand-in for the TapTap TapADN ad SDK's TapAdConfig (com.tapsdk.tapad). Not the real SDK: the stand-in
 * reads nothing from it. */
package com.tapsdk.tapad;

public class TapAdConfig {

    public static class Builder {
        public Builder withMediaId(long mediaId) {
            return this;
        }

        public Builder withMediaName(String mediaName) {
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            return this;
        }

        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder withCustomController(TapAdCustomController customController) {
            return this;
        }

        public TapAdConfig build() {
            return new TapAdConfig();
        }
    }
}
