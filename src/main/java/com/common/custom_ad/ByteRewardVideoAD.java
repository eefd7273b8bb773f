/*
 * Wraps one rewarded-video ad SDK behind ICustomVideoClass as a lazily created shared instance,
 * with two flows. A direct request runs createAD, then loadAd, then a message to the main-looper
 * handler, which calls playAD. A waterfall runs cacheAD2, then cacheADStart down the rows of
 * codeList, reporting each result to RewardVideoADManage, and showAD later plays the kept ad. init
 * must run before loading because it creates mTTAdNative and mHandler, and setPriceCode must run
 * before cacheAD2 or getECPM. All flows share mttRewardVideoAd (the ad to play next),
 * tempCacheAD/tempCacheCode (the best cached ad) and the reward state read by checkHaveAward.
 */
package com.common.custom_ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.common.AdManager;
import com.global.sdk.util.SDKLog;
import com.util.DataMode;
import com.util.ObjectUtil;

import java.util.ArrayList;

public class ByteRewardVideoAD implements ICustomVideoClass {

    private final String TAG = "ByteRewardVideoAD";
    /**
     * Passed as the network id in every report sent by reportADStatOver.
     */
    private final int AFID = 5;
    /**
     * Identifies this network in every queueOk, queueFail and queueComplete call.
     */
    private int CLIENTID = 1;

    /**
     * Task type of the latest play; checkHaveAward reports playStat only for this same type.
     */
    private String acttype;
    /**
     * 0 after createAD or showAD resets it, 1 once playAD starts showing, 2 after a valid reward
     * arrives.
     */
    private int playStat;
    /**
     * Set only by a valid reward; onAdClose reports stat 4 while it is still false.
     */
    private boolean playComple;
    /**
     * Start time in milliseconds of the most recent load on any path, so cacheAD2 measures the
     * cached ad's age from the last load started, not from when that ad loaded.
     */
    private double stime = 0;
    /**
     * Each row holds the code position at index 1 and its price as a decimal integer string at
     * index 2; getECPM and the waterfall read only these two.
     */
    public ArrayList<String[]> codeList;
    private String currentCode, tempCacheCode;//当前播放的代码位，缓存中代码位
    private String currentCacheCode;//当前正在缓存加载的代码位
    /**
     * Row of codeList the waterfall is loading; advanced only on failure by cacheAD2Error.
     */
    private int cacheIndex;//当前缓存进度
    /**
     * Serves two flows: set by cancelAD it makes a direct load keep its ad, and set by cacheAD2 it
     * lets cacheAD2Error continue the waterfall; createAD clears it, which also stops a running
     * waterfall at its next error.
     */
    public boolean isCaching;//是否正在缓存中
    /**
     * Created on the first getInstance call; the public constructor still allows other instances.
     */
    private static ByteRewardVideoAD sharedInstance;
    private TTRewardVideoAd mttRewardVideoAd, tempCacheAD;
    private TTAdNative mTTAdNative;
    private Handler mHandler;
    /**
     * True from the start of loadAd until either of its callbacks; cancelAD only acts while it is
     * true.
     */
    boolean isLoading;



    public ByteRewardVideoAD() {
    }

    public static ByteRewardVideoAD getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ByteRewardVideoAD();
        }
        return sharedInstance;
    }

    /**
     * Supplies the shared main activity used for SDK init, the ad loader and showing ads.
     */
    private Activity getActivity() {
        return ObjectUtil.mainActivity;
    }

    /**
     * Builds the SDK config, initialises and starts the SDK, then creates the ad loader and the
     * play handler; the start callback only logs and nothing waits for it.
     */
    @Override
    public void init() {
        //穿山甲SDK初始化
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(DataMode.csjAdAppID)
                .customController(getTTCustomController())
                .debug(DataMode.isDebug)
                .supportMultiProcess(false)
                .build();
        TTAdSdk.init(this.getActivity(), config);

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                SDKLog.ad(TAG, "success: " + TTAdSdk.isInitSuccess() + ", sdk Version:" + TTAdSdk.getAdManager().getSDKVersion());
            }

            @Override
            public void fail(int code, String msg) {
                SDKLog.ad(TAG, "fail:  code = " + code + " msg = " + msg);
            }
        });
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Later init calls keep the first ad loader instead of creating another.
        if (mTTAdNative == null) {
            mTTAdNative = ttAdManager.createAdNative(this.getActivity());
        }
        createPlayHandler();
    }

    /**
     * Every override returns the superclass value, so each privacy switch keeps the SDK's default.
     */
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }
        };
    }

    @Override
    public void createAD(String gameTaskType, String codeId, boolean directPlay) {
        acttype = gameTaskType;
        // Only a request that is not direct reports stat 0 here.
        if (!directPlay) {
            AdManager.reportADumeng(0);
        }
        playComple = false;
        playStat = 0;
        // Clearing the flag lets this request's own load play on arrival and also ends any running
        // waterfall, since cacheAD2Error returns early while it is false.
        isCaching = false;
        // An ad preloaded by cacheADA, or kept by a cancelled load, is played at once and cleared,
        // so it is shown only once. Otherwise a fresh load plays when it arrives.
        if (mttRewardVideoAd != null) {
            playAD(mttRewardVideoAd);
            mttRewardVideoAd = null;
        } else {
            loadAd(codeId, 2);
        }
    }


    @Override
    public void cancelAD() {
        // Only marks the flag while a direct load is in flight. That load then keeps its ad for
        // the next createAD instead of playing it.
        if (!isCaching && isLoading) {
            isCaching = true;
        }
    }


    /**
     * Example: after a valid reward for task "a", asking with "a" gives 2 and asking with "b"
     * gives 0; while the ad is showing it gives 1.
     */
    @Override
    public int checkHaveAward(String taskType) {

        //看是否有奖励
        return acttype != null && acttype.equals(taskType) ? playStat : 0;
    }

    /**
     * Records the code and start time and marks loading; both callbacks clear isLoading, and a
     * success either plays through the handler or keeps the ad when cancelled.
     */
    private void loadAd(String codeId, int orientation) {
        ObjectUtil.appLog("===========" + "加载===============" + codeId);

        stime = System.currentTimeMillis();
        currentCode = codeId;
        isLoading = true;
        //穿山甲广告位加载
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(codeId)
                //支持深度链接时必传
                .setSupportDeepLink(true)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                .setExpressViewAcceptedSize(500, 500)
                //用户ID
                .setUserID(DataMode.openid)
                .setMediaExtra(codeId)
                //设置横竖屏 TTAdConstant.VERTICAL：竖屏 TTAdConstant.HORIZONTAL：横屏
                .setOrientation(orientation)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                isLoading = false;
                // When checkPlayAD returns true the error is neither logged nor reported here.
                if (RewardVideoADManage.checkPlayAD()) {
                    return;
                }
                Log.e(TAG, "onError: " + errorCode + ", " + message);
                AdManager.reportADStat(2, errorCode, String.valueOf(message));
                AdManager.reportADumeng(2);

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                isLoading = false;
                SDKLog.ad(TAG, "加载成功===：isCaching=" + isCaching + "==" + currentCode + "--cost=" + (System.currentTimeMillis() - stime) / 1000.0, true);
                // A cancelled load keeps the ad in mttRewardVideoAd for the next createAD.
                if (isCaching) {
                    return;
                }
                // The message carries no data; the handler plays whatever mttRewardVideoAd holds
                // at that moment on the main thread and then clears it.
                mHandler.sendMessage(new Message());

            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * Runs on the main looper; any exception from playAD is caught and dropped, and the field is
     * then not cleared.
     */
    private void createPlayHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    playAD(mttRewardVideoAd);
                    mttRewardVideoAd = null;
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * Attaches the interaction listener before showing, so reward, close and error events update
     * playStat and playComple and drive RewardVideoADManage's next step.
     */
    private void playAD(TTRewardVideoAd ad) {
        //设置广告互动监听回调
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            //广告交互监听
            @Override
            public void onAdShow() {
                ObjectUtil.appLog("===========" + "播放===============" + currentCode);
            }

            @Override
            public void onAdClose() {
                // A close without a valid reward counts as an unfinished view and is reported as
                // stat 4.
                if (!playComple) {
                    reportADStatOver(4, mttRewardVideoAd);
                    AdManager.reportADumeng(4);
                }
                ObjectUtil.appLog("===========" + "播结束===============" + (playComple ? "播完" : "未播完") + "TAG=" + TAG + ",currentCode=" + currentCode + ",ecpm=" + 0);
                // After any close, the manager either refills the direct-play preload or moves its
                // queue on, depending on checkPrice.
                if (!RewardVideoADManage.checkPrice) {
                    RewardVideoADManage.cacheADA(false, true);
                } else {
                    RewardVideoADManage.queueNext();
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                // With checkPrice set the error is always reported and the queue advances;
                // otherwise checkPlayAD may suppress the report.
                if (RewardVideoADManage.checkPrice) {
                    AdManager.reportADStat(2, 0, "onVideoError");
                    RewardVideoADManage.queueNext();
                } else {
                    if (RewardVideoADManage.checkPlayAD()) {
                        return;
                    }
                    AdManager.reportADStat(2, 0, "onVideoError");
                    AdManager.reportADumeng(2);
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onSkippedVideo() {
            }

            //视听完成验证回调接口
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                //参数含义 :isRewardValid,奖励是否有效    rewardType:奖励类型    extraInfo:激励视频广告的额外参数 例如:奖励是否有效的额外信息、rit、requestId等信息。
                SDKLog.ad(TAG, "verify:" + isRewardValid + " rewardType:" + rewardType + " extraInfo=" + extraInfo.toString());
                // Only a valid reward sets playStat to 2, the value checkHaveAward returns for a
                // finished view.
                if (isRewardValid) {
                    playComple = true;
                    playStat = 2;
                    reportADStatOver(3, mttRewardVideoAd);
                    AdManager.reportADumeng(3);
                } else {
                    ObjectUtil.appLog("====失败：onRewardArrived fail:" + extraInfo.toString());
                }
            }

            @Override
            public void onAdVideoBarClick() {

            }
        });
        //展示广告
        playStat = 1;
        // playStat is already 1 here, so checkHaveAward reports a play in progress until a reward
        // arrives.
        ad.showRewardVideoAd(this.getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
    }


    /**
     * Always reports under currentCode, so showAD sets currentCode to the cached code before
     * playing.
     */
    private void reportADStatOver(int stat, TTRewardVideoAd loadAD) {
        AdManager.reportADStatOver(stat, 0, AFID, currentCode, 4);
    }

    /***
     * 外部调用预缓存
     */
    @Override
    public void cacheADA(String codeId) {
        // Preloads for direct play: a success only stores the ad in mttRewardVideoAd, so the next
        // createAD plays it at once, and an error hands control back via
        // RewardVideoADManage.cacheADA(true); isLoading is not touched.
        ObjectUtil.appLog("===========" + "预加载===============" + codeId);

        currentCode = codeId;
        stime = System.currentTimeMillis();
        //穿山甲广告位加载
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(codeId)
                //支持深度链接时必传
                .setSupportDeepLink(true)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                .setExpressViewAcceptedSize(500, 500)
                //用户ID
                .setUserID(DataMode.openid)
                .setMediaExtra(codeId)
                //设置横竖屏 TTAdConstant.VERTICAL：竖屏 TTAdConstant.HORIZONTAL：横屏
                .setOrientation(2)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                RewardVideoADManage.cacheADA(true);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                SDKLog.ad(TAG, "加载成功===：isCaching=" + isCaching + "==" + currentCode + "--cost=" + (System.currentTimeMillis() - stime) / 1000.0, true);
                mttRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }


    /*
     * 内部调用，按代码位列表缓存广告，结果通知RewardVideoADManage
     */

    private void cacheADStart(String codeId) {
        // Loads one waterfall row with orientation 1, unlike the 2 used by the other two load
        // paths; errors go to cacheAD2Error and successes to queueOk.
        currentCacheCode = codeId;
        stime = System.currentTimeMillis();
        //穿山甲广告位加载
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(codeId)
                //支持深度链接时必传
                .setSupportDeepLink(true)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                .setExpressViewAcceptedSize(500, 500)
                //用户ID
                .setUserID(DataMode.openid)
                .setMediaExtra(codeId)
                //设置横竖屏 TTAdConstant.VERTICAL：竖屏 TTAdConstant.HORIZONTAL：横屏
                .setOrientation(1)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                SDKLog.ad(TAG, "============：失败: onError: " + errorCode + ", " + message);
                cacheAD2Error();

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                SDKLog.ad(TAG, TAG + "加载成功===：isCaching=" + isCaching + "==" + currentCode + "--cost=" + (System.currentTimeMillis() - stime) / 1000.0, true);


                if (tempCacheAD != null) {
                    // Example: kept code priced 300, new code priced 500, so the new ad replaces
                    // the kept one; at 300 or less the new ad is dropped.
                    if (getECPM(currentCacheCode) > getECPM(tempCacheCode)) {
                        //只缓存价值最高的广告
                        tempCacheAD = ad;
                        tempCacheCode = currentCacheCode;
                        SDKLog.ad(TAG, "============cacheLoadOK：找到了价值更高的，" + currentCacheCode);
                    } else {
                        SDKLog.ad(TAG, "============cacheLoadOK：没有找到价值更高的，" + currentCacheCode);
                    }
                    // Every success reports the kept ad's code and price, even when the new ad
                    // was discarded. A success does not load the next code position.
                    RewardVideoADManage.queueOk(tempCacheCode, CLIENTID, getECPM(tempCacheCode));
                } else {
                    // First success of this cache cycle, or first since showAD consumed the kept
                    // ad.
                    tempCacheAD = ad;
                    tempCacheCode = codeId;
                    RewardVideoADManage.queueOk(currentCacheCode, CLIENTID, getECPM(currentCacheCode));
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    @Override
    public void cacheAD2() {
        // Example: delay 30 and last load started 12 s ago, so the kept ad is re-reported instead
        // of starting a new waterfall.
        if (tempCacheAD != null) {
            double ot = (System.currentTimeMillis() - stime) / 1000.0;
            if (ot < RewardVideoADManage.adtv_waterfall_delay) {
                SDKLog.ad(TAG, TAG + "：上次缓存的广告未消费，时间" + ot + " < " + RewardVideoADManage.adtv_waterfall_delay + "，本次不请求新广告", true);
                RewardVideoADManage.queueOk(tempCacheCode, CLIENTID, getECPM(tempCacheCode));
                return;
            }
        }

        SDKLog.ad(TAG, "============穿山甲：开始缓存，视频列表长度=" + codeList.size());
        // The waterfall always restarts at row 0 and needs codeList to have at least one row.
        cacheIndex = 0;
        isCaching = true;
        cacheADStart(codeList.get(cacheIndex)[1]);
    }

    /**
     * Runs only while a waterfall is active, so a createAD in between stops the chain.
     */
    private void cacheAD2Error() {
        if (!isCaching) {
            return;
        }
        // A false result from queueFail ends the waterfall here without calling queueComplete.
        if (!RewardVideoADManage.queueFail(currentCacheCode, CLIENTID, getECPM(currentCacheCode))) {
            isCaching = false;
            SDKLog.ad(TAG, "已经有更高价位的广告了，不再加载 " + TAG);
            return;
        }
        ++cacheIndex;
        // Example: with 3 rows, a failure at index 2 makes cacheIndex 3, so queueComplete is
        // called instead of loading again.
        if (cacheIndex == codeList.size()) {
            SDKLog.ad(TAG, "============：全部失败");
            isCaching = false;
            RewardVideoADManage.queueComplete(CLIENTID);
        } else {
            SDKLog.ad(TAG, "============：尝试缓存下一个" + cacheIndex);
            //加载下一个广告
            cacheADStart(codeList.get(cacheIndex)[1]);
        }
    }

    /**
     * Scans every row and keeps the last match, so a code listed twice takes its later price; an
     * unknown or null code gives 0, and a non-integer price throws NumberFormatException.
     */
    private int getECPM(String code) {
        //价值
        int ecpm = 0;

        for (int i = 0; i < codeList.size(); ++i) {
            if (codeList.get(i)[1].equals(code)) {
                ecpm = Integer.parseInt(codeList.get(i)[2]);
            }
        }
        return ecpm;
    }


    /**
     * Stores the given list itself; rows are expected to be String arrays as getECPM reads them.
     */
    @Override
    public void setPriceCode(ArrayList codes) {
        this.codeList = codes;
    }

    /**
     * Null until the first cache success; showAD clears tempCacheAD but leaves this code in place.
     */
    @Override
    public String getCacheCode() {
        return tempCacheCode;
    }

    /**
     * Moves the kept ad into mttRewardVideoAd and clears tempCacheAD so it is shown only once;
     * with nothing cached only an error stat is reported.
     */
    @Override
    public void showAD(String gameTaskType) {
        acttype = gameTaskType;
        playComple = false;
        playStat = 0;
        if (tempCacheAD != null) {
            currentCode = tempCacheCode;
            mttRewardVideoAd = tempCacheAD;
            tempCacheAD = null;
            //本地播放
            mHandler.sendMessage(new Message());
        } else {
            AdManager.reportADStat(2, 0, "无缓存对象");
        }
    }

}
