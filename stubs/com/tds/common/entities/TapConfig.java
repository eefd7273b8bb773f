/* Stand-in for the TapSDK's start-up settings (com.tds.common.entities.TapConfig and its Builder). Not the real
 * SDK: the stand-in reads nothing from it. */
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {

    public static class Builder {
        public Builder withAppContext(Context context) {
            return this;
        }

        public Builder withClientId(String clientId) {
            return this;
        }

        public Builder withClientToken(String clientToken) {
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            return this;
        }

        public Builder withRegionType(int regionType) {
            return this;
        }

        public Builder withTapDBConfig(TapDBConfig tapDBConfig) {
            return this;
        }

        public TapConfig build() {
            return new TapConfig();
        }
    }
}
