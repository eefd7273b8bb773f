/* Stand-in for GroMore's MediationCustomInitConfig (com.bytedance.sdk.openadsdk.mediation.custom): a custom ADN's
 * app id and key, from the mediation configuration (TTAdSdk.CustomAdn). Not the real SDK. */
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomInitConfig {
    private final String appId;
    private final String appKey;

    /** Stand-in constructor, used by TTAdNative. */
    public MediationCustomInitConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
