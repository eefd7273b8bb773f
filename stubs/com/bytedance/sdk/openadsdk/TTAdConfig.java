/* Stand-in for Pangle's TTAdConfig (com.bytedance.sdk.openadsdk): the init configuration. Not the real SDK.
 * The stand-in reads only useMediation; the other settings are accepted and kept for nothing. */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class TTAdConfig {
    final boolean useMediation;

    private TTAdConfig(boolean useMediation) {
        this.useMediation = useMediation;
    }

    public static class Builder {
        private boolean useMediation;

        public Builder appId(String appId) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder setMediationConfig(MediationConfig mediationConfig) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(useMediation);
        }
    }
}
