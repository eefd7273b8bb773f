/*
 * Wraps the TapTap SDK's rewarded video in one shared instance that reports its stages through
 * AdManager and takes turns from RewardVideoADManage. init must run first, because every load goes
 * through the tapAdNative it creates. Ads arrive in three ways: createAD loads and plays at once,
 * cacheADA preloads one ad into mttRewardVideoAd for the next createAD, and cacheAD2 walks
 * codeList as a waterfall that keeps the best-paying ad in tempCacheAD for showAD. Every path ends
 * in playAD, whose listener moves playStat to 1 when shown and 2 when rewarded, which
 * checkHaveAward reads. The isCaching flag is shared by the direct path and the waterfall.
 */
package com.common.custom_ad;

import android.app.Activity;
import android.util.Log;

import com.common.AdManager;
import com.global.sdk.util.SDKLog;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.CustomUser;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.util.DataMode;
import com.util.ObjectUtil;
import com.util.PackageUtil;

import java.util.ArrayList;

public class TapRewardVideoAD implements ICustomVideoClass {
    private final String TAG="TapRewardVideoAD";
    /**
     * Passed unchanged to AdManager.reportADStatOver with each close and reward report.
     */
    private final int AFID=11;
    /**
     * Identifies this client to RewardVideoADManage in its queueOk, queueFail and queueComplete
     * calls.
     */
    private int CLIENTID=3;
    private String currentCode;
    /**
     * 0 after createAD or showAD resets it, 1 once playAD starts showing, 2 after a verified
     * reward.
     */
    private int playStat;
    private String acttype;
    /**
     * Static, so every caller sees the same list; each entry is read with index 1 as the numeric
     * space id and index 2 as its eCPM string.
     */
    public static ArrayList<String[]> codeList;
    boolean isLoading;
    public boolean isCaching;
    /**
     * Start time in milliseconds of the latest request from any load path; used for cost logs and
     * for the reuse window in cacheAD2.
     */
    private double stime=0;
    private TapAdNative tapAdNative;
    /**
     * An ad waiting for the next createAD, set by cacheADA or by a loadAd that finished after
     * cancelAD.
     */
    private TapRewardVideoAd mttRewardVideoAd;
    /**
     * Index into codeList of the waterfall request in flight.
     */
    private int cacheIndex;
    private String currentCacheCode;
    private boolean playComple;
    /**
     * Best ad the waterfall has loaded so far, with tempCacheCode as its code; showAD consumes it.
     */
    private TapRewardVideoAd tempCacheAD;
    private String tempCacheCode;
    private static TapRewardVideoAD instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static TapRewardVideoAD getInstance() {
        if (instance == null) instance = new TapRewardVideoAD();
        return instance;
    }

    /**
     * Every SDK call uses ObjectUtil.mainActivity, so it must be set before init or any play.
     */
    private Activity getActivity() {
        return ObjectUtil.mainActivity;
    }

    /**
     * Starts the SDK with the config below, then creates the TapAdNative that all load paths use;
     * a second call re-runs SDK init but keeps the first tapAdNative.
     */
    public void init() {
        // Tells the SDK which device data it may read; most answers come from the final fields
        // declared at the end of this anonymous class, for example a location built from the fixed
        // 0.0 coordinates.
        TapAdCustomController  customController = new TapAdCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public TapAdLocation getTapAdLocation() {
                return new TapAdLocation(longitude, latitude, accuracy);
            }

            @Override
            public boolean isCanUsePhoneState() {
                return enableGetPhoneState;
            }

            @Override
            public String getDevImei() {
                return imei;
            }

            @Override
            public boolean isCanUseWifiState() {
                return enableGetWifiState;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return enableWriteExternal;
            }

            @Override
            public boolean alist() {
                return enableGetAppList;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return enableGetAndroidId;
            }

            @Override
            public String getDevOaid() {
                // Read from DataMode each time the SDK asks, so a value set after init is still
                // seen.
                return DataMode.OAID;
            }

            @Override
            public CustomUser provideCustomUser() {
                // An empty CustomUser with no fields set.
                return new CustomUser.Builder().build();
            }

            final boolean enableGetLocation = true; //是否允许sdk主动使用地理位置信息
            final boolean enableGetPhoneState = true; //是否允许sdk主动使用手机硬件参数，如：imei
            final double longitude = 0.0f; //提供给sdk的地理位置信息--经度
            final double latitude = 0.0f; //提供给sdk的地理位置信息--纬度

            final double accuracy = 0.0f; //提供给sdk的地理位置信息--精度
            final String imei = ""; //提供给sdk的imei
            final boolean enableGetWifiState = true; //是否允许sdk主动使用ACCESS_WIFI_STATE权限
            final boolean enableWriteExternal = false; //是否允许sdk主动使用WRITE_EXTERNAL_STORAGE权限
            final boolean enableGetAppList = true; //是否允许sdk获取应用安装列表
            final boolean enableGetAndroidId = true; //是否允许sdk 主动获取 Android Id
        };
        Activity activity = getActivity();

        String name = PackageUtil.getAppName(activity);
        TapAdConfig config = new TapAdConfig.Builder()
                .withMediaId(DataMode.tapAdAppID) //媒体id
                .withMediaName(name) //应用名称
                .withMediaKey(DataMode.tapAdAppKey) //媒体key
                .withMediaVersion("1") // 版本号
                .enableDebug(DataMode.isDebug) // debug模式
                .withGameChannel(PackageUtil.getChannel(activity)) //渠道
                .withCustomController(customController)
                .build();
        // The SDK is initialized before the native object is created from it below.
        TapAdSdk.init(activity, config);

        //创建TapAdNative
        if (tapAdNative == null) {
            // Created only once; later init calls leave this native object unchanged.
            tapAdNative = TapAdManager.get().createAdNative(activity);
        }
    }

    /**
     * A preloaded ad from cacheADA, or one kept by a cancelled load, is played at once and then
     * dropped, so it is shown only once. Otherwise a fresh load plays on success. Resetting
     * playStat makes checkHaveAward report no reward until this play reaches its own stages.
     */
    public void createAD(String acttype,String codeId,boolean directPlay) {
        this.acttype = acttype;
        // Only a play that is not direct is reported to reportADumeng with stage 0.
        if(!directPlay)
        AdManager.reportADumeng(0);
        playComple = false;
        playStat = 0;
        // Clearing the flag lets a later loadAd success play at once, and also makes cacheAD2Error
        // ignore failures from a waterfall still running.
        isCaching = false;
        if (mttRewardVideoAd != null) {
            playAD(mttRewardVideoAd);
            mttRewardVideoAd = null;
        } else {
            loadAd(codeId);
        }
    }

    /**
     * 关闭广告
     */
    public void cancelAD() {
        // Only a load in progress is affected: the flag makes its success keep the ad instead of
        // showing it; with no load pending nothing changes.
        if (!isCaching) if (isLoading) {
            isCaching = true;
        }
    }




    public int checkHaveAward(String _acttype) {
        // A null or different action type reads as 0, so a reward is only credited to the action
        // that started the play; after a rewarded "shop" play, "shop" gives 2 and "task" gives 0.
        if (_acttype == null || !_acttype.equals(acttype)) return 0;
        return playStat;
    }



    /**
     * 下载广告
     *
     * @param codeId
     */
    private void loadAd(String codeId) {
        ObjectUtil.appLog("===========加载===============" + codeId);
        stime = System.currentTimeMillis();
        currentCode = codeId;
        isLoading = true;
        // Integer.parseInt throws NumberFormatException for a non-numeric code before any request
        // is sent.
        int adCode=Integer.parseInt(codeId);

        //创建激励广告请求参数
        AdRequest adSlot = new AdRequest.Builder()
                .withSpaceId(adCode)
                .build();
        //加载激励视频广告
        tapAdNative.loadRewardVideoAd(adSlot, new TapAdNative.RewardVideoAdListener() {
            /**
             * 广告请求失败
             * @param errCode 错误码
             * @param errMsg  错误信息
             */
            @Override
            public void onError(int errCode, String errMsg) {
                isLoading = false;
                // When RewardVideoADManage.checkPlayAD returns true the failure is neither logged
                // nor reported.
                if(RewardVideoADManage.checkPlayAD()) return;
                Log.e(TAG, "onError: " + errCode + ", " + errMsg);
                AdManager.reportADStat(2, errCode, String.valueOf(errMsg));
                AdManager.reportADumeng(2);

            }


            /**
             * 激励视频广告加载成功回调
             * @param rewardVideoAd 激励视频广告帧
             */
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd) {
                isLoading = false;
                // Cost is logged in seconds, so a 2500 ms load prints 2.5.
                SDKLog.ad(TAG,"加载成功===：isCaching=" + isCaching +
                        "==" + currentCode +"--cost="+(System.currentTimeMillis() - stime) / 1000f,true);
                // A cancelled load keeps the ad for the next createAD.
                if (isCaching) {
                    mttRewardVideoAd = rewardVideoAd;
                    return;
                }
                playAD(rewardVideoAd);

            }

            /**
             * 激励广告缓存完成回调
             * @param rewardVideoAd
             */
            @Override
            public void onRewardVideoCached(TapRewardVideoAd rewardVideoAd) {

            }
        });
    }



    /**
     * 播放广告
     *
     * @param ad
     */
    private void playAD(TapRewardVideoAd ad) {
        // The listener is attached before showRewardVideoAd so no callback of this play is missed.
        ad.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            // 展示
            @Override
            public void onAdShow() {
                ObjectUtil.appLog("===========播放===============" + currentCode);
            }

            // 关闭
            @Override
            public void onAdClose() {
                // A close without a verified reward is reported as stage 4.
                if (!playComple) {
                    reportADStatOver(4, mttRewardVideoAd);
                    AdManager.reportADumeng(4);
                }
                ObjectUtil.appLog("===========播结束===============" + (playComple ? "播完" : "未播完") + "TAG=" + TAG + ",currentCode=" + currentCode + ",ecpm=" + 0);
                // With checkPrice off the manager starts a new preload through cacheADA(false,
                // true); with it on, the manager's queue moves to its next step instead.
                if (!RewardVideoADManage.checkPrice) RewardVideoADManage.cacheADA(false, true);
                else {
                    RewardVideoADManage.queueNext();
                }
            }

            // 播放出错
            @Override
            public void onVideoError() {
                // With checkPrice on, a playback error is always reported and the queue advances;
                // otherwise it is reported only when checkPlayAD returns false.
                if (RewardVideoADManage.checkPrice) {
                    AdManager.reportADStat(2, 0, "onVideoError");
                    RewardVideoADManage.queueNext();
                } else {
                    if(RewardVideoADManage.checkPlayAD()) return;
                    AdManager.reportADStat(2, 0, "onVideoError");
                    AdManager.reportADumeng(2);
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }

            /**
             * 广告奖励发放回调
             * @param verify 是否有效
             * @param amount 奖励数量
             * @param name 奖励名称
             * @param code 错误码
             * @param msg 对错误码的进一步描述
             */
            @Override
            public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
                SDKLog.ad(TAG,"verify:"+ verify + " code:" + code + " msg=" + msg);
                // Only a verified reward sets playComple, which keeps onAdClose from reporting
                // stage 4, and raises playStat to 2.
                if (verify) {
                    playComple = true;
                    playStat = 2;
                    // 播完奖励
                    reportADStatOver(3, mttRewardVideoAd);

                    AdManager.reportADumeng(3);
                } else {
                    ObjectUtil.appLog("====失败：onRewardArrived code:" + code + "msg=" + msg);
                }
            }
        });
        // Set before showing so checkHaveAward reports a started play even if no later callback
        // arrives.
        playStat = 1;
        ad.showRewardVideoAd(getActivity());//视频广告渲染到页面上。
    }

    private void reportADStatOver(int stat, TapRewardVideoAd mtAD) {
        // Reports eCPM 0.0 and the code in currentCode, so currentCode must name the shown ad when
        // it closes or rewards.
        AdManager.reportADStatOver(stat, 0.0, AFID, currentCode, 4);
    }




    /**
     * 预加载广告
     * @param codeId
     */
    @Override
    public void cacheADA(String codeId) {
        ObjectUtil.appLog("===========预加载===============" + codeId);
        // Overwrites currentCode, which later close and reward reports use.
        this.currentCode = codeId;
        stime = System.currentTimeMillis();
        int adCode=Integer.parseInt(codeId);
        AdRequest adSlot = new AdRequest.Builder()
                .withSpaceId(adCode)
                .build();

        //加载激励视频广告
        tapAdNative.loadRewardVideoAd(adSlot, new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // On failure the manager's cacheADA(true) decides what to try next.
                RewardVideoADManage.cacheADA(true);

            }

            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd) {
                SDKLog.ad(TAG,"加载成功===：isCaching=" + isCaching +
                        "==" + currentCode +"--cost="+(System.currentTimeMillis() - stime) / 1000f,true);
                // The preloaded ad waits here until createAD plays it; a later success overwrites
                // one not yet played.
                mttRewardVideoAd = rewardVideoAd;
            }

            @Override
            public void onRewardVideoCached(TapRewardVideoAd rewardVideoAd) {

            }
        });

    }


    /**
     * 开始预加载
     * @param code  广告代码
     */
    private void cacheADStart(String code) {
        // Tracks the request in flight so its success and failure handlers can look up its eCPM.
        currentCacheCode = code;
        stime = System.currentTimeMillis();
        int adCode=Integer.parseInt(code);
        //创建激励广告请求参数
        AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(adCode)
                .build();
        //加载激励视频广告
        tapAdNative.loadRewardVideoAd(adRequest, new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                SDKLog.ad(TAG,"============：失败: onError: " + errCode + ", " + errMsg);
                cacheAD2Error();
            }

            @Override
            public void onRewardVideoCached(TapRewardVideoAd rewardVideoAd) {
            }



            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd) {
                SDKLog.ad(TAG,"TapRewardVideoAD加载成功===：isCaching=" + isCaching +"=="
                +currentCode +"--cost="+(System.currentTimeMillis() - stime) / 1000f,true);
                // Example: with codeList entries 101 at eCPM 50 and 102 at 80, holding 101 and
                // loading 102 replaces it since 80 > 50; loading 101 while holding 102 keeps 102.
                if (tempCacheAD != null) {  //如果有缓存的广告，对比一下价格

                    // The new ad replaces the held one only when its eCPM is strictly higher, so a
                    // tie keeps the earlier ad. Either way the manager is told the held ad's code
                    // and eCPM.
                    if (getECPM(currentCacheCode) > getECPM(tempCacheCode)) {
                        //找到了价值更高的
                        tempCacheAD = rewardVideoAd;
                        tempCacheCode = currentCacheCode;
                        SDKLog.ad(TAG,"============cacheLoadOK：找到了价值更高的，" + currentCacheCode);
                    } else {
                        SDKLog.ad(TAG,"============cacheLoadOK：没有找到价值更高的，" + currentCacheCode);
                    }
                    RewardVideoADManage.queueOk(tempCacheCode, CLIENTID, getECPM(tempCacheCode));

                } else {

                    // First success of this waterfall: the ad becomes the held one.
                    tempCacheAD = rewardVideoAd;
                    // The code passed to this call, which equals currentCacheCode unless another
                    // cacheADStart began meanwhile.
                    tempCacheCode = code;
                    RewardVideoADManage.queueOk(currentCacheCode, CLIENTID, getECPM(currentCacheCode));

                }
            }
        });

    }

    /**
     *  预加载广告
     */
    @Override
    public void cacheAD2() {
        // Reuse window example: with adtv_waterfall_delay 30000 and the latest request started
        // 12000 ms ago, 12000 < 30000, so the held ad is offered again without a new request;
        // stime reflects a request from any load path.
        if (tempCacheAD != null) {
            double time = System.currentTimeMillis() - stime;
            if (time < RewardVideoADManage.adtv_waterfall_delay) {
                SDKLog.ad(TAG,"TapRewardVideoAD：上次缓存的广告未消费，时间" + time + " < " + RewardVideoADManage.adtv_waterfall_delay + "，本次不请求新广告",true);
                RewardVideoADManage.queueOk(tempCacheCode, CLIENTID, getECPM(tempCacheCode));
                return;
            }
        }
        SDKLog.ad(TAG,"============TapTap：开始缓存，视频列表长度=" + codeList.size());
        // Needs setPriceCode called first and codeList holding at least one entry, since get(0)
        // throws on an empty list.
        cacheIndex = 0;
        isCaching = true;
        cacheADStart(codeList.get(0)[1]);
    }


    /**
     * 预加载广告失败后处理
     */
    private void cacheAD2Error() {
        // Failures that arrive after createAD cleared isCaching, or after the waterfall ended, are
        // ignored.
        if (!isCaching) return;
        // When queueFail returns false the manager wants no more tries from this client, so the
        // waterfall stops here.
        if (!RewardVideoADManage.queueFail(currentCacheCode, CLIENTID, getECPM(currentCacheCode))) {
            isCaching = false;
            SDKLog.ad(TAG,"已经有更高价位的广告了，不再加载 TapRewardVideoAD");
            return;
        }
        // Example: with three codes, failures at 0, 1 and 2 bring cacheIndex to 3, equal to the
        // size, so the manager gets queueComplete.
        cacheIndex++;
        if (cacheIndex == codeList.size()) {
            SDKLog.ad(TAG,"============：全部失败");
            isCaching = false;
            RewardVideoADManage.queueComplete(CLIENTID);
        } else {
            SDKLog.ad(TAG,"============：尝试缓存下一个" + cacheIndex);
            cacheADStart(codeList.get(cacheIndex)[1]);
        }
    }

    /**
     * 获取广告代码对应的ecpm
     * @param code
     * @return
     */
    private int getECPM(String code) {
        // Linear scan where the last matching entry wins; an unknown code gives 0, which never
        // beats a held ad with a non-negative eCPM.
        int ecpmCache = 0;
        int s = codeList.size();
        for (int i = 0; i < s; i++) {
            if (codeList.get(i)[1].equals(code)) {
                ecpmCache = Integer.parseInt(codeList.get(i)[2]);
            }
        }
        return ecpmCache;
    }


    public void setPriceCode(ArrayList _codeList) {
        // Stores the caller's list itself in the static field, so later changes to it are seen
        // here too.
        codeList = _codeList;
    }

    public String getCacheCode() {
        // Null before the first waterfall success; showAD clears tempCacheAD but leaves this code
        // in place.
        return tempCacheCode;
    }


    /**
     * 播放已缓存的广告
     * @param _acttype
     */
    public void showAD(String _acttype) {
        acttype = _acttype;
        playComple = false;
        playStat = 0;
        // currentCode points close and reward reports at the cached ad's code, and both references
        // are cleared so the same ad is not shown twice, here or by a later createAD.
        if (tempCacheAD != null) {
            currentCode = tempCacheCode;
            mttRewardVideoAd = tempCacheAD;
            playAD(tempCacheAD);
            tempCacheAD = null;
            mttRewardVideoAd = null;
        } else {
            // With nothing held only an error report is sent, and playStat stays 0, so
            // checkHaveAward returns 0 for this action.
            AdManager.reportADStat(2, 0, "无缓存对象");
        }
    }


}
