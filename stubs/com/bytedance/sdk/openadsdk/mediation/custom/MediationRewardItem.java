/* Stand-in for GroMore's MediationRewardItem (com.bytedance.sdk.openadsdk.mediation.custom): the reward a custom
 * adapter reports through callRewardVideoRewardVerify. Not the real SDK. */
package com.bytedance.sdk.openadsdk.mediation.custom;

import java.util.Map;

public interface MediationRewardItem {
    boolean rewardVerify();

    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();
}
