/*
 * Initializes this ad network's SDK for the mediation framework, but only while the framework
 * reports it as not yet initialized. Initialization runs on a new background thread with the app
 * ID from the init config, and success is reported only after the SDK's init call returns.
 */
package com.common.gromore;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.Map;

public class MDQQADConfigAdapter extends MediationCustomInitLoader {
    private static final String TAG ="MDQQADConfigAdapter";
    public MDQQADConfigAdapter() {
    }

    @Override
    public void initializeADN(
            final Context context,
            final MediationCustomInitConfig customInitConfig,
            final Map<String, Object> map) {

        // When isInit() is true nothing runs, so there is no second SDK init and no second success
        // callback.
        if(!isInit()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GDTAdSdk.init(context, customInitConfig.getAppId());
                    callInitSuccess();
                }
            }).start();
        }
    }

    public String getAdapterSdkVersion() {
        return "1.0.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }
}
