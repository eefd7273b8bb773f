/*
 * Wraps the TopOn (AnyThink) SDK to preload and show one rewarded video at a time for the rest of
 * the app. Callers go through the shared instance: init once, then createAD to play (from cache or
 * after a fresh load), or preloadAD to cache one. The listener built in initAd drives everything
 * after a load. It reads and writes the same fields: isLoading, isCaching, isReady, playStat. It
 * shows the ad right after a load only when the load was not a preload. When an ad closes, it
 * reports the outcome and price and may start the next preload.
 */
package com.common.topon;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.common.AdManager;
import com.common.IRewardVideoClass;
import com.global.sdk.util.SDKLog;
import com.util.DataMode;
import com.util.ObjectUtil;
import com.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class RewardVideoToponAD implements IRewardVideoClass {


    private static RewardVideoToponAD instance;

    /**
     * Lazily creates one shared instance, so every caller sees the same load and play state.
     */
    public static RewardVideoToponAD getInstance() {
        if (instance == null) {
            instance = new RewardVideoToponAD();
        }
        return instance;
    }

    
    private static final String TAG = "RewardVideoToponAD";

    /**
     * Tag passed to the latest createAD; checkHaveAward answers only for this tag.
     */
    private String acttype;

    private ATRewardVideoAd mRewardVideoAd;
    /**
     * currentCode is the placement whose ad object exists and which close reports use; newCode is
     * the last requested placement, reused by the auto-preload after a close.
     */
    private String currentCode;
    private String newCode;

    /**
     * Milliseconds when the current load started, used for the timeout in createAD and for the
     * load-time log.
     */
    private double stime;
    /**
     * 0 before showing, 1 once show() is called, 2 after onReward.
     */
    private int playStat;

    private boolean isInit;
    private boolean isLoading;
    /**
     * True while a load is a preload, so the loaded callback caches the ad instead of showing it.
     */
    private boolean isCaching;
    private boolean playComple;
    /**
     * Set when a preload produced a ready ad; createAD plays from cache only if the SDK also
     * reports ready.
     */
    private boolean isReady;

    private ATRewardVideoListener loadListener;
    private Map<String, String> firmConfig;
    private double price;


    private Activity getActivity() {
        return ObjectUtil.mainActivity;
    }

    @Override
    public void init() {
        // The flag is set before any SDK call, so a later failure in this method is not retried on
        // the next call.
        if (isInit) {
            return;
        } else {
            isInit = true;
        }

        Activity activity = getActivity();

        if (DataMode.isDebug) {
            ATSDK.setNetworkLogDebug(true);
            ATSDK.integrationChecking(activity.getApplicationContext());
            SDKLog.ad("=============", ATSDK.getSDKVersionName() + ", isCN=" + ATSDK.isCnSDK());
        }

        // Failures while reading or setting the channel are ignored so that SDK init still runs.
        try {
            ATSDK.setChannel(PackageUtil.getChannel(activity));//channel
            ATSDK.setSubChannel("");//渠道详情
        } catch (Exception e) {

        }
        ATSDK.init(activity, DataMode.TOPON_ID, DataMode.TOPON_KEY);
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", DataMode.glOpenid);
        ATSDK.initCustomMap(map);
    }

    @Override
    public void preloadAD(String adID) {
        // Only one load runs at a time; a preload while loading is dropped.
        if (isLoading) {
            return;
        }
        SDKLog.ad(TAG, "===========预加载===============" + adID);
        isCaching = true;
        price = 0;
        stime = System.currentTimeMillis();

        newCode = adID;
        initAd(adID);
        isLoading = true;
        mRewardVideoAd.load();
    }


    @Override
    public void cancelAD() {
        // Turns an in-flight load into a preload, so its result is cached rather than shown.
        if (!isCaching && isLoading) {
            isCaching = true;
        }
    }


    @Override
    public int checkHaveAward(String acttype) {//0无，1有，2看完
        // A different or null tag yields 0; otherwise playStat shows how far the last play got.
        if (acttype == null || !acttype.equals(this.acttype)) {
            return 0;
        }
        return playStat;
    }


    @Override
    public void createAD(String acttype, String adID) {
        this.acttype = acttype;
        playComple = false;
        isCaching = false;
        playStat = 0;
        newCode = adID;
        initAd(adID);
        // Recorded even when initAd kept an existing ready ad for another placement, so the close
        // report carries the requested id.
        currentCode = adID;
        AdManager.reportADumeng(0);

        ATAdStatusInfo statusInfo = mRewardVideoAd.checkAdStatus();
        // Both the local flag and the SDK status must agree before the cached ad is shown.
        if (isReady && statusInfo.isReady()) {
            SDKLog.ad("========", "从缓存播放---adid:" + adID);
            price = 0;
            playStat = 1;
            mRewardVideoAd.show(getActivity());
            return;
        }

        // Example: a load started 10 s ago with overtime_load 8 gives cost 10 > 8, so the stale
        // load is abandoned and a new one starts; overtime_load 0 disables this check.
        int cost = (int) ((System.currentTimeMillis() - stime) / 1000);
        if (isLoading && DataMode.overtime_load != 0 && cost > DataMode.overtime_load) {
            isLoading = false;
        }
        // If the SDK is no longer loading but no callback cleared the flag, the flag is reset so a
        // new load can begin.
        if (isLoading && !statusInfo.isLoading()) {
            isLoading = false;
        }
        if (isLoading) {
            return;
        }

        //=============加载======================
        SDKLog.ad(TAG, "===========加载===============" + adID, true);
        stime = System.currentTimeMillis();
        isLoading = true;
        mRewardVideoAd.load();


    }

    private void initAd(String adID) {
        // An existing ad object is kept if it is ready or already uses this placement; otherwise a
        // new object and listener replace it.
        if (mRewardVideoAd != null) {
            ATAdStatusInfo statusInfo = mRewardVideoAd.checkAdStatus();
            if (statusInfo.isReady()) {
                return;
            }
            if (adID.equals(currentCode)) {
                return;
            }
        }
        currentCode = adID;
        mRewardVideoAd = new ATRewardVideoAd(getActivity(), adID);

        loadListener = new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                //视频加载成功，可在此回调后根据checkAdStatus的isReady接口判断广告是否准备好
                SDKLog.ad(TAG, "onRewardedVideoAdLoaded");
                isLoading = false;
                ATAdStatusInfo statusInfo = mRewardVideoAd.checkAdStatus();

                // Preload path: store the price and mark the cache ready without showing.
                if (isCaching) {
                    //预加载
                    if (statusInfo.getATTopAdInfo() != null && statusInfo.isReady()) {
                        SDKLog.ad(TAG, "询价信息====" + statusInfo.getATTopAdInfo().toString());
                        ATAdInfo adInfo = statusInfo.getATTopAdInfo();

                        // Kept in the price field until the next preload or cached play resets it
                        // to 0.
                        price = adInfo.getEcpm();
                        SDKLog.ad(TAG, "加载成功===：isCaching=" + isCaching + "==" + currentCode + "--cost=" + (System.currentTimeMillis() - stime) / 1000.0 + "--" + getAdfirmName(adInfo.getNetworkFirmId()) + "--ecpm=" + price + "--price=" + adInfo.getPublisherRevenue(), true);

                        isReady = true;
                    }
                    return;
                }

                // Normal path from createAD: show as soon as the ad is loaded.
                if (statusInfo.isReady()) {
                    playStat = 1;
                    mRewardVideoAd.show(getActivity());
                } else {
                    AdManager.reportADStat(2, 98, "Loaded-noReady");
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                SDKLog.ad(TAG, "onRewardedVideoAdFailed error:" + errorCode.toString());
                isLoading = false;
                // A failed preload is silent; only loads for a play are reported.
                if (isCaching) {
                    isCaching = false;
                    return;
                }
                AdManager.reportADStat(2, Integer.parseInt(errorCode.getCode()), errorCode.getFullErrorInfo());
                AdManager.reportADumeng(2);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                //视频素材开始播放回调
                String adid = entity.getNetworkPlacementId();
                String adName = getAdfirmName(entity.getNetworkFirmId());
                String price2 = entity.getEcpm() + "--price=" + entity.getPublisherRevenue();
                SDKLog.ad(TAG, "====播放展示===" + adName + "--adid=" + adid + "--ecpm=" + price2, true);

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                //视频素材播放结束回调
                SDKLog.ad(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                //视频素材播放失败回调，回调时广告还未关闭
                AdManager.reportADStat(2, Integer.parseInt(errorCode.getCode()), "onRewardedVideoAdPlayFailed:" + errorCode.getFullErrorInfo());
                AdManager.reportADumeng(2);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                //视频素材关闭
                int result;
                // 3 means the reward callback fired before closing, 4 means it did not.
                if (playComple) {
                    result = 3;
                } else {
                    result = 4;
                }
                isReady = false;
                int groupid = getAdfirmid(entity.getNetworkFirmId());
                String adid = entity.getNetworkPlacementId();
                String adName = getAdfirmName(entity.getNetworkFirmId());
                // This local value shadows the price field. Example: ecpm 2.5 gives 2500.
                double price = entity.getEcpm() * 1000;
                Map<String, Object> map = null;
                // Firms absent from getAdfirmid get group 0, so the raw firm id is sent as the
                // firm name instead.
                if (groupid == 0) {
                    map = new HashMap<>();
                    adName = entity.getNetworkFirmId() + "";
                    map.put("adfirm_name", adName);
                }
                AdManager.reportADStatOver(result, price, groupid, currentCode, 11, map);
                AdManager.reportADumeng(result);

                String price2 = entity.getEcpm() + "--price=" + entity.getPublisherRevenue();

                SDKLog.ad(TAG, "===播放结束===" + (playComple ? "播完" : "未播完") + "TAG=" + TAG + ",adName=" + adName + ",adunitid=" + adid + "--ecpm=" + price2, true);

                // With autoload on, the next ad for the last requested placement is preloaded as
                // soon as this one closes.
                if (DataMode.tv_autoload == 1) {
                    preloadAD(newCode);
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                SDKLog.ad(TAG, "onReward: extraInfo=" + entity.toString());
                // Lets the close callback and checkHaveAward tell a rewarded play from an early
                // close.
                playComple = true;
                playStat = 2;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                //视频素材被点击
            }
        };
        mRewardVideoAd.setAdListener(loadListener);
    }

    private int getAdfirmid(int adfirmid) {
        // Rebuilt on each call; it maps firm ids as strings to group numbers, and several ids can
        // share one group.
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("5", 1);
                put("2", 2);
                put("1", 3);
                put("6", 4);
                put("15", 5);
                put("50", 5);
                put("12", 6);
                put("13", 7);
                put("14", 8);
                put("8", 10);
                put("69", 11);
                put("29", 12);
                put("28", 13);//接入快手
                put("100975", 5);
            }
        };
        String key = adfirmid + "";
        // Unknown firm ids give 0.
        if (!map.containsKey(key)) {
            return 0;
        }
        return MapUtils.getIntValue(map, key, 0);
    }

    private String getAdfirmName(int firmId) {
        // Built once on first use and then reused.
        if (firmConfig == null) {
            firmConfig = new HashMap<>();
            firmConfig.put("5", "AppLovin");
            firmConfig.put("2", "AdMob");
            firmConfig.put("1", "Facebook");
            firmConfig.put("6", "Mintegral");
            firmConfig.put("15", "穿山甲");
            firmConfig.put("50", "Pangle");
            firmConfig.put("12", "Unity");
            firmConfig.put("13", "Vungle");
            firmConfig.put("14", "AdColony");
            firmConfig.put("8", "优量汇");
            firmConfig.put("69", "TapTap");
            firmConfig.put("29", "Sigmob");
            firmConfig.put("28", "快手");//接入快手
            firmConfig.put("100975", "Gromore");//Gromore支持
        }
        try {
            // An id that is not in the table gives null.
            return firmConfig.get("" + firmId);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void openDebug() {
        init();


    }

}
