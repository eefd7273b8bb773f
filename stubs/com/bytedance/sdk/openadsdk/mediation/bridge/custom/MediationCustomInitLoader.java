/* Stand-in for GroMore's MediationCustomInitLoader (com.bytedance.sdk.openadsdk.mediation.bridge.custom): the base of
 * a custom ADN's init adapter, which the mediation SDK creates by class name. Not the real SDK. The mediation
 * stand-in (TTAdNative) calls initializeADN once per ADN and loads when the adapter calls callInitSuccess. */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader {
    private volatile boolean init;

    /** Stand-in plumbing (not SDK API): what the mediation stand-in runs, on the main looper, at callInitSuccess. */
    public Runnable onInitSuccess;

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> map);

    public abstract String getNetworkSdkVersion();

    public boolean isInit() {
        return init;
    }

    public void callInitSuccess() {
        init = true;
        Runnable r = onInitSuccess;
        onInitSuccess = null;
        if (r != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
