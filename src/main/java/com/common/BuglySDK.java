/*
 * Sets up crash reporting only for builds whose channel is one of the six listed, and every public
 * static entry returns at once otherwise. initApplication starts the CrashReport library with the
 * Application. init tags the channel once per process. doSpot attaches the user id, server,
 * account and build type after a login or register event. One shared instance holding the latest
 * Activity is created lazily.
 */
package com.common;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.util.ObjectUtil;
import com.util.PackageUtil;

import org.json.JSONObject;

public class BuglySDK {
    private Activity mainActivity;
    /**
     * volatile lets the double-checked locking in getInstance hand out a fully built object to
     * other threads.
     */
    private static volatile BuglySDK instance;
    private static final String TAG = "BuglySDK";

    /**
     * Set by the first init call that passes the channel check, after which init returns without
     * touching the instance or the channel.
     */
    private static boolean isInit;

    private static boolean used() {
        if (PackageUtil.isChannel(new String[]{"cy", "flash8", "hwei", "vivo", "samsung", "honor"})) {
            return true;
        } else {
            return false;
        }
    }

    public static BuglySDK getInstance() {
        return getInstance(ObjectUtil.mainActivity);
    }

    /**
     * After the first call, each call replaces the stored Activity rather than building a new
     * instance, so the instance holds the Activity passed last.
     */
    public static BuglySDK getInstance(Activity activity) {
        if (instance == null) {
            synchronized (BuglySDK.class) {
                if (instance == null) {
                    instance = new BuglySDK(activity);
                }
            }
        } else {
            instance.mainActivity = activity;
        }
        return instance;
    }

    public BuglySDK(Activity activity) {
        mainActivity = activity;
    }

    public static void init(Activity activity) {
        if (!used()) {
            return;
        }
        if (isInit) {
            return;
        }
        isInit = true;
        getInstance(activity);
        CrashReport.setAppChannel(activity, PackageUtil.getChannel());
    }

    public static void initApplication(Application app) {
        if (!used()) {
            return;
        }
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * json must contain "uin" or getString throws; the exception is only logged and nothing is
     * reported. Only the presence of "login" or "register" matters, not their values, and the user
     * data goes through ObjectUtil.mainActivity.
     */
    public static void doSpot(String accountKey, String gameArea, JSONObject json) {
        if (!used()) {
            return;
        }
        try {
            String account = json.getString("uin");
            boolean isReg = json.has("register");
            boolean isLogin = json.has("login");
            if (isLogin || isReg) {
                CrashReport.setUserId(accountKey);
                CrashReport.putUserData(ObjectUtil.mainActivity, "server", gameArea);
                CrashReport.putUserData(ObjectUtil.mainActivity, "uin", account);
                String BuildType = PackageUtil.getMetaData(ObjectUtil.mainActivity, "APP_BUILDTYPE");
                CrashReport.putUserData(ObjectUtil.mainActivity, "buildType", BuildType);
            }
        } catch (Exception e) {
            Log.e(TAG, "error:" + e.toString());
        }
    }
}
