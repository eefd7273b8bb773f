/* Stand-in for GroMore's MediationConfig (com.bytedance.sdk.openadsdk.mediation.init). Not the real SDK:
 * the stand-in reads nothing from it. */
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationConfig {

    public static class Builder {
        public Builder setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment userInfo) {
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig();
        }
    }
}
