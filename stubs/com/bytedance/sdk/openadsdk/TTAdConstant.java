/* Stand-in for Pangle's TTAdConstant (com.bytedance.sdk.openadsdk). Not the real SDK. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /**
     * Only one scene exists here, while the real enum also lists preset scenes.
     */
    public enum RitScenes { CUSTOMIZE_SCENES }
}
