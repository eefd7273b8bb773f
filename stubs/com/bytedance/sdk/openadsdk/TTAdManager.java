/* Stand-in for Pangle's TTAdManager (com.bytedance.sdk.openadsdk). Not the real SDK. An ad native created here
 * uses mediation when the config given to the latest TTAdSdk.init said useMediation(true). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, TTAdSdk.config != null && TTAdSdk.config.useMediation);
    }

    public String getSDKVersion() {
        return TTAdSdk.sdkVersion;
    }
}
