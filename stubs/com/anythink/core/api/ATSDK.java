/* Stand-in for the TopOn (AnyThink) ad SDK's ATSDK (com.anythink.core.api): the setup calls do nothing, there is
 * no ad server here; the version and region come from static settings. Not the real SDK. */
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public class ATSDK {
    /** What getSDKVersionName and isCnSDK answer. */
    public static volatile String sdkVersionName = "1.0.0";
    public static volatile boolean cnSDK = true;

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    public static String getSDKVersionName() {
        return sdkVersionName;
    }

    public static boolean isCnSDK() {
        return cnSDK;
    }

    public static void setChannel(String value) {
    }

    public static void setSubChannel(String value) {
    }

    /**
     * Does nothing in this stub, unlike TopOn's ATSDK.init, which sets the SDK up with the app id
     * and key.
     */
    public static void init(Context context, String appId, String appKey) {
    }

    public static void initCustomMap(Map<String, Object> map) {
    }
}
