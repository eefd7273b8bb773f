/* Stand-in for the TapSDK anti-addiction settings (com.tapsdk.antiaddiction.Config and its Builder): a plain
 * holder of the values the app gives. Not the real SDK. */
package com.tapsdk.antiaddiction;

public class Config {
    public final String clientId;
    public final boolean showSwitchAccount;

    private Config(Builder b) {
        clientId = b.clientId;
        showSwitchAccount = b.showSwitchAccount;
    }

    public static class Builder {
        private String clientId;
        private boolean showSwitchAccount;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder showSwitchAccount(boolean showSwitchAccount) {
            this.showSwitchAccount = showSwitchAccount;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
