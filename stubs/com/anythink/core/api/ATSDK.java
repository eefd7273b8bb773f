/* Stand-in for the TopOn (AnyThink) ad SDK's ATSDK (com.anythink.core.api): the setup calls only record
 * their arguments; the version and region come from static settings. Not the real SDK. */
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public class ATSDK {
    /** What getSDKVersionName and isCnSDK answer. */
    public static volatile String sdkVersionName = "1.0.0";
    public static volatile boolean cnSDK = true;
    /** Arguments of the last calls (null / false until then). */
    public static volatile boolean networkLogDebug;
    public static volatile String channel;
    public static volatile String subChannel;
    public static volatile Context initContext;
    public static volatile String initAppId;
    public static volatile String initAppKey;
    public static volatile Map<String, Object> customMap;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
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
        channel = value;
    }

    public static void setSubChannel(String value) {
        subChannel = value;
    }

    public static void init(Context context, String appId, String appKey) {
        initContext = context;
        initAppId = appId;
        initAppKey = appKey;
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap = map;
    }
}
