/* Stand-in for GroMore's MediationCustomServiceConfig (com.bytedance.sdk.openadsdk.mediation.custom): a custom ADN's
 * slot, from the mediation configuration (TTAdSdk.CustomAdn). Not the real SDK. */
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String slotId;
    private final String networkName;
    private final String customAdapterJson;

    /** Stand-in constructor, used by TTAdNative. */
    public MediationCustomServiceConfig(String slotId, String networkName, String customAdapterJson) {
        this.slotId = slotId;
        this.networkName = networkName;
        this.customAdapterJson = customAdapterJson;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }

    public String getADNNetworkName() {
        return networkName;
    }

    public String getCustomAdapterJson() {
        return customAdapterJson;
    }
}
