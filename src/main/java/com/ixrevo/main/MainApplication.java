/*
 * The process entry point. It stores itself and the Application context for the static helpers and
 * opens the shared preferences. It starts the SDKs that need consent right away only when the
 * player had already agreed.
 */
package com.ixrevo.main;

import android.app.Application;

import com.common.GameExceptionHandler;
import com.global.sdk.GMSDK;
import com.util.OaidHelper;
import com.util.PackageUtil;
import com.util.SharedDataUtil;
import com.util.UserPolicyStat;

public class MainApplication extends Application {
    private static MainApplication instance;
    private boolean sdkInited = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PackageUtil.context = this;
        SharedDataUtil.init(this);
        if (UserPolicyStat.isAgree()) {
            startSdkInit();
        }
    }

    /**
     * Starts what needs the player's consent, once: called here when consent was given before,
     * and by MainActivity on the resume after the player agreed.
     */
    public static void startSdkInit() {
        // The flag turns repeated calls into no-ops. instance is set in onCreate, so a call made
        // before it would fail on null.
        if (instance.sdkInited) return;
        instance.sdkInited = true;
        OaidHelper.initApplication(instance);
        GMSDK.initApplication(instance);
        GameExceptionHandler.init();
    }
}
