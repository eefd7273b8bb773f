/* Stand-in for the TapSDK's start-up settings (com.tds.common.entities.TapConfig and its Builder): a plain
 * holder of the values the app gives. Not the real SDK. */
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    public final Context context;
    public final String clientId;
    public final String clientToken;
    public final String serverUrl;
    public final int regionType;
    public final TapDBConfig tapDBConfig;

    private TapConfig(Builder b) {
        context = b.context;
        clientId = b.clientId;
        clientToken = b.clientToken;
        serverUrl = b.serverUrl;
        regionType = b.regionType;
        tapDBConfig = b.tapDBConfig;
    }

    public static class Builder {
        private Context context;
        private String clientId;
        private String clientToken;
        private String serverUrl;
        private int regionType;
        private TapDBConfig tapDBConfig;

        public Builder withAppContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            this.clientToken = clientToken;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder withRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public Builder withTapDBConfig(TapDBConfig tapDBConfig) {
            this.tapDBConfig = tapDBConfig;
            return this;
        }

        public TapConfig build() {
            return new TapConfig(this);
        }
    }
}
