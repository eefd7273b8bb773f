/* Stand-in for GroMore's MediationConstant (com.bytedance.sdk.openadsdk.mediation). Not the real SDK. */
package com.bytedance.sdk.openadsdk.mediation;

public class MediationConstant {
    public enum AdIsReadyStatus { AD_IS_READY, AD_IS_NOT_READY }
}
