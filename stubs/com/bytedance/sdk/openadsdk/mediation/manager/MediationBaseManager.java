/* Stand-in for GroMore's MediationBaseManager (com.bytedance.sdk.openadsdk.mediation.manager), which
 * TTRewardVideoAd.getMediationManager() hands out. Not the real SDK. */
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    boolean isReady();

    MediationAdEcpmInfo getShowEcpm();
}
