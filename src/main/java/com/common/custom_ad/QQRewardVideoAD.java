/*
 * Wraps a reward-video ad SDK behind ICustomVideoClass and offers three ways to get an ad: a
 * direct load in createAD that plays as soon as it loads, a single preload from cacheADA that a
 * later createAD uses, and a priced waterfall run by cacheAD2 and played by showAD. Every SDK
 * callback reaches this one listener, so onADLoad and onError pick the path by checking which of
 * cacheAd, currentCacheAD and rewardVideoAD is set. The flags adLoaded, videoCached, isLoading and
 * isCaching are shared by all paths. The default instance uses CLIENTID 2, while the bidding
 * instance uses CLIENTID 20 and prices by the loaded ad's own eCPM instead of the list, and
 * setPriceCode must run before cacheAD2 on either.
 */
package com.common.custom_ad;

import android.app.Activity;
import android.util.Log;

import com.common.AdManager;
import com.global.sdk.util.SDKLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.util.DataMode;
import com.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QQRewardVideoAD implements RewardVideoADListener,ICustomVideoClass {
    /**
     * Each instance is created lazily on first request, and getBidding's instance differs only in
     * its CLIENTID.
     */
    private static QQRewardVideoAD instance,biddingInstance;
    private final String TAG="QQRewardVideoAD";
    /**
     * rewardVideoAD is the ad that createAD loads and any path plays, cacheAd is the preload,
     * currentCacheAD is the waterfall load in flight, and tempCacheAD is the held waterfall winner
     * used by showAD and reportBidding.
     */
    private RewardVideoAD rewardVideoAD,cacheAd,currentCacheAD,tempCacheAD;
    private boolean adLoaded,videoCached,isLoading;
    public boolean isCaching;
    private int cacheIndex;
    private final int AFID=10,ADID=4;
    /**
     * Each entry is read with index 1 as the placement code and index 2 as an integer price, and
     * index 0 is not read here.
     */
    private ArrayList<String[]> codeList;
    /**
     * Holds the start time in milliseconds of the latest load, used for the cost in logs and by
     * cacheAD2 as the held winner's age.
     */
    private double stime=0;
    private String currentCode,currentCacheCode,tempCacheCode,acttype;
    /**
     * playStat is 0 before play, 1 once showAD is called and 2 after the reward, and
     * checkHaveAward returns it.
     */
    private int playStat;
    private boolean playComple;
    /**
     * CLIENTID names this source to RewardVideoADManage and is compared with behaviorType in
     * reportBidding, and 20 switches getECPM to bidding pricing.
     */
    private int CLIENTID=2,bidding_ecpm;
    public static QQRewardVideoAD getInstance(){
        if(instance==null){
            instance=new QQRewardVideoAD();
        }
        return instance;
    }
    public static QQRewardVideoAD getBidding(){
        if(biddingInstance==null){
            biddingInstance=new QQRewardVideoAD();
            biddingInstance.CLIENTID=20;
        }
        return biddingInstance;
    }
    private Activity getActivity(){
        return ObjectUtil.mainActivity;
    }

    @Override
    public void init() {
        // ObjectUtil.mainActivity must already be set, since its application context is taken
        // here.
        GDTAdSdk.init(getActivity().getApplicationContext(), DataMode.qqAdAppID);
    }
    @Override
    public void createAD(String acttype,String code, boolean preAd) {
        this.acttype=acttype;
        playComple=false;
        playStat=0;
        isCaching=false;
        // Only a load that is not a preload reports its start.
        if(!preAd)
            AdManager.reportADumeng(0);
        // A preloaded ad, or one kept by a cancelled load, is used only once and only when fully
        // loaded. If it has expired, a fresh load follows.
        if(cacheAd!=null&&adLoaded&&videoCached){
            videoCached=false;
            rewardVideoAD=cacheAd;
            cacheAd=null;
            if(rewardVideoAD.isValid()){
                //使用缓存
                showRewardVideoAd();
                return;
            }
        }
        // Clearing cacheAd and currentCacheAD's sibling tempCacheAD makes onADLoad take the direct
        // branch, and drops any waterfall winner, so a later reportBidding returns at once.
        cacheAd=null;
        stime=System.currentTimeMillis();
        isLoading=true;
        tempCacheAD=null;
        adLoaded=false;
        currentCode=code;
        // Custom data carries the code, so server-side verification sees which placement paid the
        // reward.
        rewardVideoAD = new RewardVideoAD(getActivity(), code,  this,false);
        ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
        builder.setUserId(DataMode.openid);
        builder.setCustomData(code);
        rewardVideoAD.setServerSideVerificationOptions(builder.build());
        rewardVideoAD.loadAD();
        ObjectUtil.appLog("===========加载===============" + code);
    }

    @Override
    public void cancelAD() {
        // This only marks an in-progress load as caching. The load itself keeps running, and its ad
        // is kept for the next createAD instead of shown.
        if(!isCaching){
            if(isLoading)
                isCaching=true;
        }
    }

    @Override
    public int checkHaveAward(String posid) {
        if(posid==null||!posid.equals(acttype))
            return 0;
        // For example, checkHaveAward("a") returns 2 after a reward only if the last createAD or
        // showAD used "a", and any other posid gives 0.
        return playStat;
    }

    @Override
    public void onADLoad() {
        isLoading=false;
        adLoaded=true;
        // Callback routing: a preload (cacheAd) is checked first, then a waterfall load
        // (currentCacheAD). Only a direct createAD load plays at once, unless cancelAD kept it.
        if(cacheAd!=null){//预加载
            logLoadOK(cacheAd);
            videoCached=true;
            return;
        }else if(currentCacheAD!=null){//按ecpm
            logLoadOK(currentCacheAD);
            videoCached=true;
            if(CLIENTID==20)
                cacheLoadOK_bidding();
            else
                cacheLoadOK();
            return;
        }
            // Reached only for a createAD load, when neither preload nor waterfall field is set.
            logLoadOK(rewardVideoAD);
        if(isCaching){//取消了播放，留给下次createAD
            cacheAd=rewardVideoAD;
            videoCached=true;
            return;
        }
        showRewardVideoAd();
    }
    private void logLoadOK(RewardVideoAD ad){
        if(ad==null)
            return;
        SDKLog.ad(TAG,"QQRewardVideoAD加载成功===："+"isCaching="+isCaching+"=="+ currentCode +"--cost="+(System.currentTimeMillis()-stime)/1000d
                +",ecpm="+ad.getECPM()+",ecpmLv="+ad.getECPMLevel(), true);
    }


    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        ObjectUtil.appLog("===========播放===============" + currentCode);
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onReward(Map<String, Object> map) {
        playComple=true;
        // playComple decides whether onADClose reports the finished code 3 or the early-close code
        // 4.
        playStat =2;
        String transId = "";
        if (map != null && map.containsKey("transId")) {
            transId = map.get("transId").toString();
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {
        reportADStatOver(playComple?3:4,rewardVideoAD);
        AdManager.reportADumeng(playComple?3:4);
        ObjectUtil.appLog("===========播结束===============" + (playComple ? "播完" : "未播完") + "TAG=" + TAG + ",currentCode=" + currentCode+",ecpm="+rewardVideoAD.getECPM()+",ecpmLv="+rewardVideoAD.getECPMLevel());
        // After closing, the manager either starts a fresh preload or moves its queue on,
        // depending on checkPrice.
        if(!RewardVideoADManage.checkPrice){
            RewardVideoADManage.cacheADA(false,true);
        }else {
            RewardVideoADManage.queueNext();
        }
        Log.i(TAG, "onADClose");
    }

    @Override
    public void onError(AdError adError) {
        SDKLog.ad(TAG, "============：失败: onError: " + adError.getErrorCode() + ", " + adError.getErrorMsg());
        // Errors are routed like loads: a preload failure goes to the manager, and a waterfall
        // failure tries the next code.
        if(cacheAd!=null){
            RewardVideoADManage.cacheADA(true);
            return;
        }else if(currentCacheAD!=null){
            cacheAD2Error();
            return;
        }
        isLoading=false;
        // When checkPlayAD returns true, the manager takes over and the failure is not reported
        // here.
        if(RewardVideoADManage.checkPlayAD())
            return;
        AdManager.reportADStat(2, adError.getErrorCode(), adError.getErrorMsg());
        AdManager.reportADumeng(2);
    }

    //播放
    private void showRewardVideoAd() {
        String errMsg=null;
        // The checks run in order and the first that fails sets the message, so an unloaded ad is
        // never asked hasShown or isValid.
        if (!adLoaded||rewardVideoAD == null) {
            errMsg="未成功加载广告";
        }else if (rewardVideoAD.hasShown()) {
            errMsg="此条广告已经展示过";
        } else if (!rewardVideoAD.isValid()) {
            errMsg="激励视频广告已过期";
        } else {
            // playStat is set before showAD, so checkHaveAward returns 1 for a started ad that
            // gives no reward.
            playStat =1;
            rewardVideoAD.showAD();
            return;
        }
        if(RewardVideoADManage.checkPlayAD())
            return;
        AdManager.reportADStat(2, -99, errMsg);
        AdManager.reportADumeng(2);
    }

    private void reportADStatOver(int itype,RewardVideoAD ad){
        double price=0;
        if(itype==3&&currentCode!=null){
            // Only a finished play reports a price, which is eCPM times 10: an eCPM of 250 gives
            // 2500.0, and a zero or negative eCPM gives 0.
            if(ad.getECPM()>0) price=ad.getECPM();
            price=price*1000D/100D;
        }
        AdManager.reportADStatOver(itype, price, AFID, currentCode,ADID);
    }
//竞价
    public void reportBidding(int behaviorType,int price){
        // No bidding ad was loaded, so there is none to notify.
        if(tempCacheAD==null)
            return;
        HashMap<String, Object> map = new HashMap<String, Object>();
        String adx;
        // On the bidding instance (CLIENTID 20), 0 sends a loss with reason 2 and 20 sends a win.
        // Any other value sends a loss with winPrice price*100 (price 15 gives 1500) and adnId "1"
        // for 2, else "2". On the default instance, 2 is a win.
        if(behaviorType==0){
            map.put("lossReason", 2);
            tempCacheAD.sendLossNotification(map);
            SDKLog.ad(TAG,"======reportBidding==noad");
        }else if(behaviorType==CLIENTID){
            tempCacheAD.sendWinNotification(map);
            SDKLog.ad(TAG,"======reportBidding==win");
        }else{
            if(behaviorType==2)
                adx="1";
            else
                adx="2";
            map.put("lossReason", 1);
            map.put("winPrice", price*100);
            map.put("adnId", adx);
            tempCacheAD.sendLossNotification(map);
            SDKLog.ad(TAG,"======reportBidding==loss");
            // After a loss, the held ad is no longer marked cached, so showAD and cacheAD2 do not
            // reuse it.
            videoCached = false;
        }
    }
//缓存
    @Override
    public void cacheADA(String code) {
        currentCode = code;
        stime=System.currentTimeMillis();
        // With cacheAd set, this load's callbacks take the preload branch in onADLoad and onError.
        cacheAd = new RewardVideoAD(getActivity(), code,  this,false);
        ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
        builder.setUserId(DataMode.openid);
        builder.setCustomData(code);
        cacheAd.setServerSideVerificationOptions(builder.build());
        ObjectUtil.appLog("===========预加载===============" + code);
        cacheAd.loadAD();
    }

    @Override
    public void cacheAD2() {
        // A valid held winner younger than adtv_waterfall_delay seconds is offered again without a
        // new load: with stime 20 s ago and a delay of 30, queueOk is called at once.
        if (tempCacheAD != null && videoCached && tempCacheAD.isValid()) {
            double time = (System.currentTimeMillis() - stime) / 1000D;
            if (time < RewardVideoADManage.adtv_waterfall_delay) {
                SDKLog.ad(TAG, "QQRewardVideoAD：上次缓存的广告未消费，时间" + time + " < " + RewardVideoADManage.adtv_waterfall_delay + "，本次不请求新广告", true);
                RewardVideoADManage.queueOk(tempCacheCode,CLIENTID,getECPM(tempCacheCode));
                return;
            }
        }
        SDKLog.ad(TAG, "============QQ：开始缓存，视频列表长度=" + codeList.size());
        // codeList must hold at least one entry, since get(0) throws on an empty list.
        cacheIndex = 0;
        isCaching = true;
        cacheADStart(codeList.get(0)[1]);
    }

    private void cacheADStart(String code) {
        currentCacheCode = code;
        stime=System.currentTimeMillis();
        currentCacheAD = new RewardVideoAD(getActivity(), code, this);
        ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
        builder.setUserId(DataMode.openid);
        builder.setCustomData(code);
        currentCacheAD.setServerSideVerificationOptions(builder.build());
        currentCacheAD.loadAD();
    }

    private void cacheLoadOK() {
        // The higher of the held winner and the new load is kept, and a tie keeps the held one.
        // The queue always gets the kept ad's code and price.
        if (tempCacheAD != null) {//如果有更好的
            // For example, a new code priced 30 against a held code priced 25 replaces the winner,
            // while 25 against 25 keeps the held one.
            if (getECPM(currentCacheCode) > getECPM(tempCacheCode)) {
                tempCacheAD = currentCacheAD;
                tempCacheCode = currentCacheCode;
                SDKLog.ad(TAG, "============cacheLoadOK：找到了价值更高的，"+ currentCacheCode);
            } else {
                SDKLog.ad(TAG, "============cacheLoadOK：没有找到价值更高的，"+ currentCacheCode);
            }
            currentCacheAD = null;
            RewardVideoADManage.queueOk(tempCacheCode,CLIENTID,getECPM(tempCacheCode));
        } else {
            tempCacheAD = currentCacheAD;
            tempCacheCode = currentCacheCode;
            currentCacheAD = null;
            RewardVideoADManage.queueOk(currentCacheCode,CLIENTID,getECPM(currentCacheCode));
        }
    }
        private  void cacheAD2Error() {
        // The failed ad is dropped, so later callbacks are not taken for the waterfall's. Once
        // caching has stopped, late errors are ignored.
        currentCacheAD = null;
        if (!isCaching) return;
        // If queueFail returns false, a higher-priced ad already exists, so the walk through the
        // list stops.
        if ( RewardVideoADManage.queueFail(currentCacheCode,CLIENTID,getECPM(currentCacheCode))) {
            // With three codes, the third failure brings cacheIndex to 3 and ends the walk with
            // queueComplete.
            if ( ++cacheIndex == codeList.size()) {
                SDKLog.ad(TAG, "============："+"全部失败");
                isCaching = false;
                RewardVideoADManage.queueComplete(CLIENTID);
            } else {
                SDKLog.ad(TAG, "============："+"尝试缓存下一个" +cacheIndex);
                cacheADStart(codeList.get(cacheIndex)[1]);
            }
        } else {
            isCaching = false;
            SDKLog.ad(TAG, "已经有更高价位的广告了，不再加载 QQRewardVideoAD");
        }
    }
    private void cacheLoadOK_bidding(){
        stime=System.currentTimeMillis();
        // A zero or negative bidding eCPM is also sent to the JS log.
        if(currentCacheAD.getECPM()<=0){
            ObjectUtil.sendJSLog("bidding cod="+currentCacheCode+" ecpm = "+currentCacheAD.getECPM());
        }
        // Non-positive eCPM becomes 0, then integer division by 100 truncates: 1234 gives 12.
        bidding_ecpm=currentCacheAD.getECPM()>0?currentCacheAD.getECPM():0;
        bidding_ecpm/=100;
        tempCacheAD = currentCacheAD;
        tempCacheCode = currentCacheCode;
        currentCacheAD = null;
        RewardVideoADManage.queueOk(currentCacheCode,CLIENTID,bidding_ecpm);
    }
    private int getECPM(String code ){
        // In bidding mode, the code is ignored and the last loaded ad's scaled eCPM is returned.
        if(CLIENTID==20)
            return bidding_ecpm;
        int e=0;
        for (int i=0;i<codeList.size();i++){
            // An absent code prices at 0, a repeated one takes its last match, and a non-integer
            // price makes parseInt throw.
            if(codeList.get(i)[1].equals(code))
                e=Integer.parseInt(codeList.get(i)[2]);
        }
        return e;
    }
    @Override
    public void setPriceCode(ArrayList arrayList) {
        // The list is stored as given, with no check of its entries.
        codeList=arrayList;
    }

    @Override
    public String getCacheCode() {
        // This is null until a waterfall load succeeds, and showAD resets it only on the winner
        // field, not here.
        return  tempCacheCode;
    }

    @Override
    public void showAD(String posid) {
        acttype=posid;
        playComple=false;
        playStat=0;
        // A winner is shown only if it loaded and is still marked cached, and reportBidding's loss
        // clears that mark.
        if(tempCacheAD!=null&&adLoaded&&videoCached){
            videoCached=false;
            rewardVideoAD=tempCacheAD;
            // currentCode takes the winner's code so onADClose reports and prices the right
            // placement.
            currentCode=tempCacheCode;
            tempCacheAD=null;
            if(rewardVideoAD.isValid()){
                //使用缓存
                showRewardVideoAd();
            }else {
                // An expired winner is reported as a failure with code 0, and nothing is loaded in
                // its place.
                AdManager.reportADStat(2, 0, "失效了(自定义)");
            }
        }else {
            AdManager.reportADStat(2, 0, "无缓存对象");
        }
    }
}
