/*
 * Adapts one network's rewarded video ad to the mediation framework's custom reward loader. load
 * reads the slot id on a pool thread, and createAD builds and requests the ad with this object as
 * its listener, so the SDK's events arrive in the on* methods, most of which forward them to the
 * framework's call* methods. showAd plays the ad on the UI thread. The fields rewardVideoAD,
 * playComple and playStat link these paths: playStat tells onError whether a failure belongs to
 * loading or playback, and playComple decides at close whether a skip is reported.
 */
package com.common.gromore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.global.sdk.util.SDKLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.util.DataMode;
import com.util.ObjectUtil;
import com.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MDQQADRewardAdapter extends MediationCustomRewardVideoLoader implements RewardVideoADListener {
    /**
     * Once load reads the service config, this becomes the ADN network name, so later logs carry
     * that name.
     */
    private String TAG = "MDQQADRewardAdapter"; //默认值，使用时会替换


    private RewardVideoAD rewardVideoAD;
    private boolean playComple;
    private int playStat; //0未启动播放,1播放中,2播放完成

    private Activity getActivity() {
        return ObjectUtil.mainActivity;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        // Reading the config and creating the ad run on the thread pool, not on the caller's
        // thread. If either getter throws, the load fails with code -1 and no ad is created.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {

                String slotid;
                try {
                    slotid = mediationCustomServiceConfig.getADNNetworkSlotId();
                    TAG = mediationCustomServiceConfig.getADNNetworkName();
                } catch (Exception e) {
                    callLoadFail(-1, "fail");
                    return;
                }

                createAD(slotid);
            }

        });
    }


    /**
     * 必须实现该函数，按照接入方的自定义广告播放逻辑
     *
     * @param activity activity instance for show ad
     */
    @Override
    public void showAd(Activity activity) {
        Log.i(TAG, "自定义的showAd");

        // The show runs on the UI thread. If no ad is held, for example after onADClose cleared
        // it, nothing is shown and no callback fires.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAD != null) {
                    playStat = 1;
                    rewardVideoAD.showAD(activity);
                }
            }
        });
    }

    //bidding
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);

        Map<String, Object> map = new HashMap<>();
        // Reports the outcome to the network: an empty map on a win, or a map with fixed
        // lossReason and adnId values on a loss.
        if (win) {
            rewardVideoAD.sendWinNotification(map);
        } else {
            map.put("lossReason", 1);
            map.put("adnId", "2");
            rewardVideoAD.sendLossNotification(map);
        }
    }


    /**
     * The play flags are reset before each new request so that state from a previous ad cannot
     * affect onError or onADClose. The ad is bound to the main activity and gets server-side
     * verification options, with the user's openid as user id and the slot code as custom data,
     * before loading starts.
     */
    private void createAD(String code) {
        playComple = false;
        playStat = 0;

        rewardVideoAD = new RewardVideoAD(getActivity(), code, this, false);
        ServerSideVerificationOptions.Builder vb = new ServerSideVerificationOptions.Builder();
        vb.setUserId(DataMode.openid);
        vb.setCustomData(code);

        rewardVideoAD.setServerSideVerificationOptions(vb.build());

        rewardVideoAD.loadAD();
        SDKLog.ad(TAG,"===========加载===============" + code);
    }

    @Override
    public void onADLoad() {
        SDKLog.ad(TAG,TAG+ "优量汇ADN返回价格：" + rewardVideoAD.getECPM() + "分, ecpmLv=" + rewardVideoAD.getECPMLevel());

        // In bidding mode the price sent to the framework comes from the reported eCPM. Negative
        // values become 0, a rate other than 1 scales prices at or above the base, and a positive
        // minimum raises anything below it. Example: eCPM 200, rate 1.2, base 100 and minimum 150
        // give 240; eCPM -5 with the same settings becomes 0 and then 150.
        if(isBidding()) {

            double ep = rewardVideoAD.getECPM();
            if(ep < 0) {
                ep = 0;
            }

            if(RewardVideoGroMoreAD.adtv_qqad_price_rate != 1) {
                //如果有价格比例才操作
                if(ep >= RewardVideoGroMoreAD.adtv_qqad_price_base) {
                    ep = ep * RewardVideoGroMoreAD.adtv_qqad_price_rate;
                }
            }

            if(RewardVideoGroMoreAD.adtv_qqad_price_min > 0 && ep < RewardVideoGroMoreAD.adtv_qqad_price_min) {
                //有底价需求，并且比底价低，那么用底价
                ep = RewardVideoGroMoreAD.adtv_qqad_price_min;
            }

            this.callLoadSuccess(ep);
        }else {
            this.callLoadSuccess();
        }

    }

    @Override
    public void onVideoCached() {
        callAdVideoCache();
    }

    @Override
    public void onADShow() {
        callRewardVideoAdShow();
        SDKLog.ad(TAG,"===========播放===============");
    }

    @Override
    public void onADExpose() {
    }


    @Override
    public void onReward(Map<String, Object> map) {
        // Any reward callback counts as a verified reward. The item reports true, amount 0 and an
        // empty name, and passes the SDK's map through as its custom data.
        playComple = true;
        playStat = 2;
        callRewardVideoRewardVerify(new MediationRewardItem() {
            @Override
            public boolean rewardVerify() {
                return true;
            }

            @Override
            public float getAmount() {
                return 0;
            }

            @Override
            public String getRewardName() {
                return "";
            }

            @Override
            public Map<String, Object> getCustomData() {
                return map;
            }
        });
    }

    @Override
    public void onADClick() {
        callRewardVideoAdClick();
    }

    @Override
    public void onVideoComplete() {
        callRewardVideoComplete();
    }

    @Override
    public void onADClose() {
        if(rewardVideoAD == null) {
            //重复关闭时广告已置空，只上报日志
            ObjectUtil.sendJSLog("app_gromore_gdt_bug:rewardVideoAD = null,怀疑触发了2次");
            return;
        }

        // This text is built before rewardVideoAD is cleared because it reads the eCPM values from
        // the ad.
        String info = (playComple ? "播完" : "未播完")
                + "TAG=" + TAG
                + ",currentCode="
                + ",ecpm=" + rewardVideoAD.getECPM()
                + ",ecpmLv=" + rewardVideoAD.getECPMLevel()
                ;

        SDKLog.ad(TAG,"===========播结束===============" + info);

        // Clearing the reference makes isReadyCondition report not ready, and a second close then
        // takes the logging branch above.
        rewardVideoAD = null;
        Log.i(TAG, "onADClose");

        // A close with no prior reward is reported as a skip, and the skip is sent before the
        // close event.
        if (!playComple) {
            callRewardVideoSkippedVideo();
        }


        callRewardVideoAdClosed();
    }

    @Override
    public void onError(AdError error) {
        SDKLog.ad(TAG,"============：失败: onError: " + error.getErrorCode() + ", " + error.getErrorMsg());

        //这里需要处理两种，如果已经PLAY，就回调场景回调，否则回调加载回调

        if (playStat == 1) { //播放中失败
            // Only playStat 1 counts as playback. An error while it is 0, or 2 after onReward,
            // goes to callLoadFail with the SDK's code and message.
            callRewardVideoError();
        } else {
            callLoadFail(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The validity check runs on the thread pool and the caller waits at most 500 ms. A null
        // result, a timeout or any exception counts as not ready, and ready needs a held ad that
        // the SDK still reports as valid.
        Future f = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (rewardVideoAD != null && rewardVideoAD.isValid()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                } else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            }

        });

        try {
            MediationConstant.AdIsReadyStatus r = (MediationConstant.AdIsReadyStatus) f.get(500, TimeUnit.MILLISECONDS);
            if (r != null) {
                return r;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }

    }


    /**
     * True only when the framework's bidding type is 1. onADLoad uses it to choose between a
     * priced and an unpriced load success.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }


}
