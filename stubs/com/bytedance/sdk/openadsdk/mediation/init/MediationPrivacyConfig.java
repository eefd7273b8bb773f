/* Stand-in for GroMore's MediationPrivacyConfig (com.bytedance.sdk.openadsdk.mediation.init). Not the real SDK;
 * the stand-in never asks it. Defaults: personal ads not limited, programmatic recommendation on. */
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}
