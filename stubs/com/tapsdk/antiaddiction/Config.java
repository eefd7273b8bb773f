/* Stand-in for the TapSDK anti-addiction settings (com.tapsdk.antiaddiction.Config and its Builder). Not the
 * real SDK: the stand-in reads nothing from it. */
package com.tapsdk.antiaddiction;

public class Config {

    public static class Builder {
        public Builder withClientId(String clientId) {
            return this;
        }

        public Builder showSwitchAccount(boolean showSwitchAccount) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
