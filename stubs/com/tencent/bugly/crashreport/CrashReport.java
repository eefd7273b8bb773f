/* Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport). Not the real SDK:
 * it reports nothing anywhere; it keeps what it is given (channel, user id, user data) for tests to read. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static volatile String appChannel;
    public static volatile String userId;
    public static final Map<String, String> userData = new ConcurrentHashMap<>();

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    /**
     * Only logs the id in this stub, while the real Bugly starts crash capture and reporting for
     * that app id.
     */
    public static void initCrashReport(Context context, String id, boolean isDebug) {
        Log.d(TAG, "initCrashReport " + id);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test! (CrashReport stand-in)");
    }
}
