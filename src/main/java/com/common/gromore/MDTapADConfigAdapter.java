/*
 * Initializes this ad network's SDK once for the mediation framework, on a background thread. The
 * worker parses the app ID as a number and builds a custom controller that fixes which device data
 * the SDK may use. It packs that controller with the app name, key, version, debug flag and
 * channel into a config, initializes the SDK, and only then reports success.
 */
package com.common.gromore;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.tapsdk.tapad.CustomUser;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdSdk;
import com.util.DataMode;
import com.util.PackageUtil;

import java.util.Map;

public class MDTapADConfigAdapter extends MediationCustomInitLoader {
    private static final String TAG ="MDTapADConfigAdapter";
    public MDTapADConfigAdapter() {
    }

    @Override
    public void initializeADN(
            final Context context,
            final MediationCustomInitConfig customInitConfig,
            final Map<String, Object> map) {

        // When isInit() is true nothing runs and no success callback is made.
        if(!isInit()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A non-numeric app ID throws NumberFormatException here on the worker thread,
                    // so neither the SDK init nor callInitSuccess runs.
                    long appId = Long.parseLong(customInitConfig.getAppId());
                    String appKey = customInitConfig.getAppKey();
                    // Each method returns a constant. Location, phone state, Wi-Fi, Android ID and
                    // alist are allowed, and writing to external storage is not. The location is
                    // 0, 0 with accuracy 0, the IMEI is empty, and the OAID comes from
                    // DataMode.OAID.
                    TapAdCustomController controller = new TapAdCustomController() {
                        final boolean enableGetLocation = true;
                        final boolean enableGetPhoneState = true;
                        final double longitude = 0.0;
                        final double latitude = 0.0;
                        final double accuracy = 0.0;
                        final String imei = "";
                        final boolean enableGetWifiState = true;
                        final boolean enableWriteExternal = false;
                        final boolean enableGetAppList = true;
                        final boolean enableGetAndroidId = true;

                        @Override
                        public boolean isCanUseLocation() {
                            return true;
                        }

                        @Override
                        public TapAdLocation getTapAdLocation() {
                            double longitude = 0;
                            double latitude = 0;
                            double accuracy = 0;
                            return new TapAdLocation(longitude, latitude, accuracy);
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return true;
                        }

                        @Override
                        public String getDevImei() {
                            return "";
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return true;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            return false;
                        }

                        @Override
                        public String getDevOaid() {
                            return DataMode.OAID;
                        }

                        @Override
                        public boolean alist() {
                            return true;
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return true;
                        }

                        @Override
                        public CustomUser provideCustomUser() {
                            // A user built with no fields set.
                            return new CustomUser.Builder().build();
                        }
                    };

                    String appName = PackageUtil.getAppName(context);
                    // Sent to the SDK as the string "1" through withMediaVersion.
                    int appVersion = 1;


                    // Debug mode follows DataMode.isDebug, and the channel comes from PackageUtil
                    // for the same context as the app name.
                    TapAdConfig config = new TapAdConfig.Builder().withMediaId(appId)
                            .withMediaName(appName).withMediaKey(appKey)
                            .withMediaVersion(String.valueOf(appVersion))
                            .enableDebug(DataMode.isDebug)
                            .withGameChannel(PackageUtil.getChannel(context))
                            .withCustomController(controller)
                            .build();
                    TapAdSdk.init(context, config);

                    // Runs only after the SDK init call has returned on this same thread.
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
        // Reports a fixed string rather than a version read from the SDK.
        return "1";
    }
}
