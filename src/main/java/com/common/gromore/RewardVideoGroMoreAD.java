/*
 * Wraps the TTAdSdk mediation layer into a single reward-video player shared through getInstance.
 * init configures and starts the SDK once and creates the TTAdNative loader, which both loadAd and
 * preloadAD use, so init must run before any load. createAD shows a cached ad whose mediation
 * manager is ready, or else starts a load whose listener shows the result on the UI thread.
 * preloadAD loads the same way but keeps the ad. The flags isLoading and isCaching, shared by both
 * listeners, decide whether a finished load is shown or stored, and checkHaveAward reads the
 * playStat that playAD's listener sets.
 */
package com.common.gromore;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.common.AdManager;
import com.common.IRewardVideoClass;
import com.global.sdk.util.SDKLog;
import com.util.DataMode;
import com.util.ObjectUtil;
import com.util.PackageUtil;
import com.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class RewardVideoGroMoreAD implements IRewardVideoClass {
    /**
     * Created on the first getInstance call; every caller shares its flags, cached ad and
     * listener.
     */
    private static RewardVideoGroMoreAD instance;
    /**
     * Action type of the latest createAD; checkHaveAward answers only for this value, so a new
     * createAD hides the outcome of the one before.
     */
    private String acttype;

    //激励视频---------------------
    private final String TAG = "RewardVideoGroMoreAD";
    private boolean isInit;
    private TTAdNative mTTAdNative;
    /**
     * Ad waiting to be shown; both load listeners set it, and createAD reuses it when its
     * mediation manager reports ready.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative.RewardVideoAdListener loadListener;
    /**
     * When a load finishes with this true, the ad is stored rather than shown; cancelAD and
     * preloadAD set it, and createAD clears it.
     */
    private boolean isCaching;//是否取消播放，仅缓存
    private int playStat;//play 0未播放，1正在播放，2播放成功
    /**
     * Becomes true only on a valid onRewardArrived, and chooses between report codes 3 and 4 when
     * the ad closes.
     */
    private boolean playComple;//是否播放完整

    /**
     * Custom segment data for the SDK, read only inside init, so setParamData must be called
     * before init to have any effect.
     */
    private static Map group_custom_data;
    /**
     * Start time in milliseconds of the current load; createAD measures the load timeout from it.
     */
    private double stime=0;
    /**
     * Code id of the last load or preload; it is reported on close and reused by the automatic
     * preload.
     */
    private String currentCode;
    /**
     * True from the start of a load until its listener reports success or error, or until createAD
     * treats the load as overdue.
     */
    private boolean isLoading;
    //----------

    public static RewardVideoGroMoreAD getInstance() {
        if (instance == null) {
            instance = new RewardVideoGroMoreAD();
        }
        return instance;
    }

    private Activity getActivity() {
        // The main activity kept by ObjectUtil serves as the context for SDK init, the loader and
        // showing ads.
        return ObjectUtil.mainActivity;
    }

    /**
     * Price factors filled by setData; until then the rate is 1 and the base and min are 0.
     */
    public static double adtv_qqad_price_rate = 1;
    public static int adtv_qqad_price_base;
    public static int adtv_qqad_price_min;
    /**
     * A null map changes nothing, and a missing key keeps its current value; a key whose value
     * cannot be read as a number takes the default given in the call (1.0 or 0).
     */
    public static void setData(Map map){
        if(map==null)return;
        if(map.containsKey("ylh_rate")){
            adtv_qqad_price_rate= MapUtils.getDoubleValue(map,"ylh_rate",1.0);
        if(map.containsKey("ylh_base")){
            adtv_qqad_price_base=MapUtils.getIntValue(map,"ylh_base",0);
        }}
        if(map.containsKey("ylh_min")){
            adtv_qqad_price_min=MapUtils.getIntValue(map,"ylh_min",0);
        }
    }

    public static void setParamData(Map data){
        group_custom_data=data;
    }

    @Override
    public void init() {
        // The flag is set before any SDK call, so a second call, including one from openDebug,
        // returns at once even if the first start failed.
        if (isInit) return;
        isInit = true;

        MediationConfig.Builder mediationConfigBuilder = new MediationConfig.Builder();
        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        userInfo.setChannel(PackageUtil.getChannel(getActivity())); //设置渠道id
        userInfo.setCustomInfos(group_custom_data); //设置用户自定义参数
        mediationConfigBuilder.setMediationConfigUserInfoForSegment(userInfo);
        // Mediation is switched on and given the segment config built above, with multi-process
        // support off.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(DataMode.groMoreAppID)
                .customController(getTTCustomController())
                .setMediationConfig(mediationConfigBuilder.build())
                .useMediation(true)//使用mediation管理广告
                .debug(DataMode.isDebug)
                .supportMultiProcess(false)
                .build();
        TTAdSdk.init(getActivity(), config);
        // The start callbacks only log, so a failed start is not reported upward and isInit stays
        // true.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                SDKLog.ad(TAG, "success: " + TTAdSdk.isInitSuccess() + ", sdk Version:" + TTAdSdk.getAdManager().getSDKVersion());
            }

            @Override
            public void fail(int i, String s) {
                SDKLog.ad(TAG, "fail:  code = " + i + " msg = " + s);
            }
        });
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // The loader is created right after start is requested, not inside its success callback.
        if (mTTAdNative == null) {
            mTTAdNative = ttAdManager.createAdNative(getActivity());
        }
    }

    /**
     * Every override returns the base class answer, so device-id and privacy behavior is exactly
     * the SDK default.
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
                // The nested privacy config also defers to its base class for both answers.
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
    public void cancelAD() {
        // The flag is only set while a load is in flight, which then keeps its ad for the next
        // createAD instead of showing it. Calling this while idle or already cancelled changes
        // nothing.
        if (isCaching) return;
        if (!isLoading) return;
        isCaching=true;
    }

    @Override
    public int checkHaveAward(String acttype) {
        // A null or different acttype gives 0. Otherwise playStat is returned: for example,
        // createAD("sign", id) followed by a valid reward makes checkHaveAward("sign") give 2 and
        // checkHaveAward("other") give 0.
        if (acttype == null || !acttype.equals(this.acttype)) return 0;
        return playStat;
    }

    @Override
    public void createAD(String acttype, String adid) {
        this.acttype = acttype;
        // These are reset first so the new play cannot report the previous reward. Clearing
        // isCaching also turns a preload still in flight into a play.
        playComple = false;
        playStat = 0;
        isCaching = false;
        // A cached ad is used only when its manager is ready; otherwise it is dropped below and a
        // fresh load is tried.
        if (mttRewardVideoAd != null && mttRewardVideoAd.getMediationManager()!=null && mttRewardVideoAd.getMediationManager().isReady()) {
            SDKLog.ad( "========", "从缓存播放---adid:" + adid);
            playAD(mttRewardVideoAd);
            return;
        }
        mttRewardVideoAd = null;
        // Integer truncation matters for the check below: with overtime_load 10, a load started
        // 10.9 s ago gives 10 and still blocks, while one started 12.4 s ago gives 12 and is
        // dropped.
        int elapsedSeconds=(int)((System.currentTimeMillis()-stime)/1000.0);
        // An overtime_load of 0 turns the timeout off, so an unfinished load blocks every new
        // request until its listener fires. A preload in flight shows its ad for this request.
        if(isLoading&&DataMode.overtime_load!=0&&elapsedSeconds>DataMode.overtime_load){
            isLoading=false;
        }
        if(isLoading) return;

        loadAd(adid);
    }

    private void loadAd(String adid) {
        SDKLog.ad( TAG, "===========加载===============" + adid,true);
        // The time is recorded before the request so createAD can time the load out and the
        // success log can print its cost.
        stime=System.currentTimeMillis();
        currentCode=adid;
        isLoading=true;
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setBidNotify(true)
                .build();
        // The code id is also sent as media extra, the user id comes from DataMode.openid, and the
        // orientation is the constant field below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adid)
                .setMediationAdSlot(mediationAdSlot)
                .setSupportDeepLink(true)
                .setUserID(DataMode.openid)
                .setMediaExtra(adid)
                .setOrientation(orientation)
                .build();
        loadListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Clearing the flag lets the next createAD start a fresh load. The error is
                // reported even when cancelAD set isCaching.
                isLoading=false;
                Log.e(TAG, "onError: " + code + ", " + message);
                AdManager.reportADStat(2, code, String.valueOf(message));
                AdManager.reportADumeng(2);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The ad is stored before the isCaching check, so a cancelled load still leaves an
                // ad for createAD's cache path.
                mttRewardVideoAd = ttRewardVideoAd;
                isLoading=false;
                SDKLog.ad(TAG, "加载成功===：isCaching=" + isCaching+"=="+currentCode+"--cost="+(System.currentTimeMillis()-stime)/1000.0,true);
                // A cancelled load keeps the ad for the next createAD.
                if(isCaching) return;
                // Shown on the UI thread, after which the field is cleared, so the next createAD
                // loads again instead of reusing this ad.
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        playAD(mttRewardVideoAd);
                        mttRewardVideoAd = null;
                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        };
        mTTAdNative.loadRewardVideoAd(adSlot, loadListener);
    }

    /**
     * The interaction listener is attached before the ad is shown. It raises playStat to 2 only on
     * a valid reward, so an ad closed early leaves playStat at 1.
     */
    private void playAD(TTRewardVideoAd ad) {
        //设置广告互动监听回调
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                String adntwork="";
                double ecpm=0;
                String adcodeid="";
                MediationBaseManager manager = ad.getMediationManager();
                if (manager != null) {
                    MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                    if (showEcpm != null) {
                        logEcpmInfo(showEcpm);
                        adntwork=showEcpm.getSdkName();
                        // getEcpm returns a string, so "1500" gives 15.0 here; a non-numeric
                        // string throws NumberFormatException inside this callback.
                        ecpm=Double.parseDouble(showEcpm.getEcpm())/100.0;
                        adcodeid=showEcpm.getSlotId();
                    }
                }
                SDKLog.ad( TAG, "====播放展示==="+adntwork+"--adid="+adcodeid+"--ecpm="+ecpm,true);
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                String adntwork="";
                double ecpm=0;
                String adcodeid="";
                int adfirmid=0;
                Map map=null;
                MediationBaseManager manager = ad.getMediationManager();
                if (manager != null) {
                    MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                    if (showEcpm != null) {
                        logEcpmInfo(showEcpm);
                        adntwork=showEcpm.getSdkName();
                        // A network name missing from adfirmIds gives 0, and the raw name is then
                        // sent in the extra map.
                        adfirmid=getAdfirmid(adntwork);
                        adcodeid=showEcpm.getSlotId();
                        // This scales differently from onAdShow: "1500" gives 15000.0 here.
                        ecpm=(Double.parseDouble(showEcpm.getEcpm())*1000)/100;
                        if(adfirmid==0){
                            map=new HashMap();
                            map.put("adfirm_name",adntwork);
                        }
                    }
                }
                // The report uses 3 when a valid reward arrived during this play and 4 otherwise,
                // together with the code id of the last load.
                AdManager.reportADStatOver(playComple?3:4,ecpm,adfirmid,currentCode,5,map);
                SDKLog.ad( TAG, "===播结束===" + (playComple ? "播完" : "未播完")+"TAG="+TAG+",adName="+adntwork+",adunitid="+adcodeid,true);
                // With tv_autoload set to 1, closing the ad preloads the same code id; preloadAD
                // skips this if a load is already running.
                if(DataMode.tv_autoload==1){
                    preloadAD(currentCode);
                }
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError---isCaching=");
                // A playback error is reported as a failure with code 0.
                AdManager.reportADStat(2, 0, "onVideoError");
                AdManager.reportADumeng(2);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                //播放中达到奖励触发（不一定是完整播放）
                SDKLog.ad( TAG, "verify:" + isRewardValid + " rewardType:" + rewardType + " extraInfo=" + extraInfo.toString());
                // An invalid reward is only logged, so playStat stays 1 and the close report uses
                // 4.
                if (isRewardValid) {
                    playComple = true;//视频播放完成
                    playStat = 2;
                } else {
                    ObjectUtil.appLog("====失败：onRewardArrived fail:" + extraInfo.toString());
                }

            }
        });
        // Set after the listener is attached and before the ad is shown, so checkHaveAward reads 1
        // while the ad is on screen.
        playStat = 1;
        ad.showRewardVideoAd(getActivity());
    }

    @Override
    public void preloadAD(String adid) {
        // A load already in flight is not restarted, so a waiting play is not turned into a preload.
        if(isLoading) return;
        SDKLog.ad( TAG, "===========预加载===============" + adid,true);
        currentCode=adid;
        stime=System.currentTimeMillis();
        isLoading=true;
        // Setting isCaching makes the listener store the ad. A createAD that arrives before the
        // load ends clears the flag, and the listener then plays the ad.
        isCaching=true;
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setBidNotify(true)
                .build();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adid)
                .setMediationAdSlot(mediationAdSlot)
                .setSupportDeepLink(true)
                .setUserID(DataMode.openid)
                .setMediaExtra(adid)
                .setOrientation(orientation)
                .build();

        // A preload only stores the ad for the next createAD. Its errors clear isLoading without
        // reporting, unless a createAD came while it loaded: that play gets the ad or the error.
        loadListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                isLoading=false;
                if(!isCaching){
                    AdManager.reportADStat(2, code, String.valueOf(message));
                    AdManager.reportADumeng(2);
                }
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                SDKLog.ad(TAG, "加载成功===：isCaching=" + isCaching+"=="+currentCode+"--cost="+(System.currentTimeMillis()-stime)/1000.0,true);
                // Unlike loadAd's listener, this calls playAD directly without posting to the UI
                // thread and leaves mttRewardVideoAd set.
                mttRewardVideoAd = ttRewardVideoAd;
                isLoading = false;
                if(!isCaching){
                    playAD(mttRewardVideoAd);
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        };
        mTTAdNative.loadRewardVideoAd(adSlot, loadListener);
    }

    /**
     * Passed to setOrientation in both AdSlot builders.
     */
    private final int orientation = 2;

    /**
     * Logs every field of the ecpm record for the ad that was shown; both the show and close
     * callbacks call it.
     */
    private void logEcpmInfo(MediationAdEcpmInfo ecpm) {
        SDKLog.ad( TAG, "EcpmInfo: "
                + " SdkName: " + ecpm.getSdkName()
                + ", CustomSdkName: " + ecpm.getCustomSdkName()
                + ", SlotId: " + ecpm.getSlotId()
                + ", Ecpm: " + ecpm.getEcpm()
                + ", ReqBiddingType: " + ecpm.getReqBiddingType()
                + ", ErrorMsg: " + ecpm.getErrorMsg()
                + ", RequestId: " + ecpm.getRequestId()
                + ", RitType: " + ecpm.getRitType()
                + ", AbTestId: " + ecpm.getAbTestId()
                + ", ScenarioId: " + ecpm.getScenarioId()
                + ", SegmentId: " + ecpm.getSegmentId()
                + ", Channel: " + ecpm.getChannel()
                + ", SubChannel: " + ecpm.getSubChannel()
                + ", customData: " + ecpm.getCustomData());
    }
    /**
     * Maps network sdk names to the id reported on close; "gdt" and "2123" both map to 10.
     */
    private Map<String,Object> adfirmIds = new HashMap<String,Object>() {
        {
            put("admob", 2);
            put("mintegral", 4);
            put("pangle", 5);
            put("gdt", 10);
            put("2123", 10);
            put("2159", 11);
            put("sigmob", 12);
            put("ks", 13);
        }
    };
    /**
     * A null or unknown name gives 0, which makes onAdClose attach the name in its extra map.
     */
    private int getAdfirmid(String name){
        return adfirmIds.containsKey(name)?MapUtils.getIntValue(adfirmIds,name,0):0;
    }

    @Override
    public void openDebug() {
        // It only calls init, so it does nothing once isInit is set.
        init();
    }
}
