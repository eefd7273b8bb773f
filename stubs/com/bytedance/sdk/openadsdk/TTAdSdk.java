/* Stand-in for ByteDance Pangle / GroMore (com.bytedance.sdk.openadsdk.TTAdSdk). Not the real SDK: no network.
 * init keeps the config, start answers Callback.success() on the main looper. What the ad service decides, and the
 * values it reports, are the public static settings below; tests set them. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdSdk {

    /** What the service decides for a load and the play that follows. */
    public enum Outcome { NO_FILL, REWARDED, SKIPPED, SHOW_ERROR }

    /** The decision for every load/show without a custom adapter. Default: no fill (onError). */
    public static Outcome outcome = Outcome.NO_FILL;
    /** Code and message handed to RewardVideoAdListener.onError on no fill. */
    public static int errorCode = 1;
    public static String errorMsg = "no fill";
    /** ecpm (cents, as MediationAdEcpmInfo.getEcpm() text) reported for a shown ad, unless a custom adapter bid a price. */
    public static double ecpm = 0;
    /** Network name MediationAdEcpmInfo.getSdkName() reports for an ad served without a custom adapter. */
    public static String sdkName = "pangle";
    /** What getAdManager().getSDKVersion() answers. */
    public static String sdkVersion = "stand-in";

    /** One custom ADN that the mediation configuration (GroMore console in the real service) names. */
    public static class CustomAdn {
        /** Class name of the MediationCustomRewardVideoLoader, e.g. "com.common.gromore.MDQQADRewardAdapter". */
        public String adapterClass;
        /** Class name of the MediationCustomInitLoader, e.g. "com.common.gromore.MDQQADConfigAdapter". */
        public String initLoaderClass;
        /** getADNNetworkName(); also what getShowEcpm().getSdkName()/getCustomSdkName() report for its ads. */
        public String networkName;
        /** getADNNetworkSlotId(). */
        public String slotId;
        /** MediationCustomInitConfig getAppId()/getAppKey(). */
        public String appId;
        public String appKey;
        /** getCustomAdapterJson(). */
        public String customAdapterJson;
        /** getBiddingType(); 1 = client bidding (the adapter is told receiveBidResult(true, price, ...) when it fills). */
        public int biddingType;
    }

    /** Custom ADNs a mediation (useMediation(true)) load tries in order, first fill wins. Empty: outcome applies. */
    public static List<CustomAdn> mediationAdns = new ArrayList<>();

    static TTAdConfig config;
    static boolean initSuccess;
    /** Init loaders by class name: an ADN is initialised once per TTAdSdk.init. */
    static final Map<String, MediationCustomInitLoader> initLoaders = new HashMap<>();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig ttAdConfig) {
        config = ttAdConfig;
        initSuccess = false;
        initLoaders.clear();
    }

    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
