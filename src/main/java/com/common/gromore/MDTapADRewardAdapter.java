/*
 * Adapts this network's rewarded video ad to the mediation framework and adds a short-lived cache
 * that all instances share. When the adapter JSON sets a positive "static" window that has not
 * expired, load reuses the last loaded ad from the static historyAD; otherwise it requests a new
 * one through loadAd. showAd then calls playAD on the UI thread, which attaches the interaction
 * listener and shows the ad. historyAD, historyTime and shownADs are shared by all instances,
 * while playComple, playStat and mttRewardVideoAd belong to each instance.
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
import com.google.gson.Gson;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.util.ObjectUtil;
import com.util.ThreadUtils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.MapUtils;

public class MDTapADRewardAdapter extends MediationCustomRewardVideoLoader {

    /**
     * Created from the main activity on the first loadAd and reused by this instance for later
     * loads.
     */
    private TapAdNative tapAdNative;
    private String TAG = "MDTapADRewardAdapter"; //默认值，使用时会替换

    /**
     * The last ad loaded by any instance, with its load time in epoch seconds. playAD's listener
     * clears it when a shown ad closes or hits a video error.
     */
    private static TapRewardVideoAd historyAD;
    private static long historyTime;
    /**
     * Every ad once shown, by any instance: another instance still holding the same shared ad is
     * then not ready.
     */
    private static final Map<TapRewardVideoAd, Boolean> shownADs = Collections.synchronizedMap(new WeakHashMap<TapRewardVideoAd, Boolean>());

    private boolean playComple;
    private int playStat; //0未启动播放,1播放中,2播放完成

    /**
     * The ad this instance will show. It is set by a fresh load or from the cache and cleared on
     * close or video error.
     */
    private TapRewardVideoAd mttRewardVideoAd;

    private Activity getActivity() {
        return ObjectUtil.mainActivity;
    }

    /**
     * Reports the cached ad as loaded and cached at once, with no network request and no price.
     */
    private void loadHistoryAD() {
        playComple = false;
        playStat = 0;
        SDKLog.ad(TAG,"===========使用缓存的 TapAD===============");
        mttRewardVideoAd = historyAD;
        callLoadSuccess();
        callAdVideoCache();
    }

    private void loadAd(String code) {
        playComple = false;
        playStat = 0;
        SDKLog.ad(TAG,"===========加载===============" + code);
        if (tapAdNative == null) {
            tapAdNative = TapAdManager.get().createAdNative(getActivity());
        }

        // The slot code must be an integer string; otherwise parseInt throws on the pool thread
        // before any request or callback.
        int slotID = Integer.parseInt(code);
        AdRequest adRequest = new AdRequest.Builder().withSpaceId(slotID).build();
        tapAdNative.loadRewardVideoAd(adRequest, new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                SDKLog.ad(TAG,"onError: " + code + ", " + msg);
                callLoadFail(code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd tapRewardVideoAd) {
                SDKLog.ad(TAG,"加载成功");

                // The ad is stored in both this instance and the static cache, stamped with the
                // current second. This is what lets a later load within the static window reuse
                // it.
                mttRewardVideoAd = tapRewardVideoAd;
                historyAD = tapRewardVideoAd;
                historyTime = System.currentTimeMillis() / 1000;

                callLoadSuccess();
            }

            @Override
            public void onRewardVideoCached(TapRewardVideoAd tapRewardVideoAd) { //视频缓存完成回调
                callAdVideoCache();
            }
        });
    }


    private void playAD(TapRewardVideoAd ad) {
        // The listener is set before showing so that every event of this play reaches this
        // instance's callbacks.
        ad.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                callRewardVideoAdShow();
                SDKLog.ad(TAG,"===========播放===============");
            }

            @Override
            public void onAdClose() {
                String info = (playComple ? "播完" : "未播完")
                        + "TAG=" + TAG
                        ;
                SDKLog.ad(TAG,"===========播结束===============" + info);

                // Clearing both references stops the closed ad from being reused, by this instance
                // or by any instance through the cache.
                mttRewardVideoAd = null;
                historyAD = null;

                callRewardVideoAdClosed();
            }

            @Override
            public void onVideoComplete() {
                callRewardVideoComplete();
            }

            @Override
            public void onVideoError() {
                callRewardVideoError();
                mttRewardVideoAd = null;
                historyAD = null;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
                SDKLog.ad(TAG,"verify:" + rewardVerify + " code:" + errCode + " msg=" + errMsg);

                // playComple changes only on a verified reward. A failed verification is still
                // forwarded with the SDK's flag, amount and name, and with null custom data.
                if (rewardVerify) {
                    playComple = true;
                    playStat = 2;
                }

                callRewardVideoRewardVerify(new MediationRewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return rewardVerify;
                    }

                    @Override
                    public float getAmount() {
                        return rewardAmount;
                    }

                    @Override
                    public String getRewardName() {
                        return rewardName;
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return null;
                    }
                });

            }

            @Override
            public void onSkippedVideo() {
                callRewardVideoSkippedVideo();
            }
        });
        // The ad is marked as shown before it is shown, so isReadyCondition reports not ready for
        // every instance holding it. The ad is shown on ObjectUtil's main activity, not on the
        // activity passed to showAd.
        playStat = 1;
        shownADs.put(ad, true);
        ad.showRewardVideoAd(getActivity());
    }


    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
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


                try {
                    // Any exception while reading the JSON is ignored and a fresh load follows. A
                    // missing or non-positive static value also disables reuse.
                    String slotJson  = mediationCustomServiceConfig.getCustomAdapterJson();
                    Gson gson = new Gson();
                    Map extra = gson.fromJson(slotJson, Map.class);
                    int staticSeconds = MapUtils.getIntValue(extra, "static", 0);
                    if(staticSeconds > 0 && historyAD != null) {
                        long now = System.currentTimeMillis() / 1000;
                        // The cache is reused only while fewer than staticSeconds have passed since
                        // the last load. Example: with static 30, an ad loaded 10 s ago is reused,
                        // while one loaded 40 s ago triggers a new request.
                        if(now - historyTime < staticSeconds) {
                            loadHistoryAD();
                            return;
                        }
                    }

                } catch (Exception ee) {}

                loadAd(slotid);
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

        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown when no ad is held, for example after a close or a video error
                // cleared it.
                if (mttRewardVideoAd != null) {
                    playAD(mttRewardVideoAd);
                }
            }
        });
    }

    //bidding
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        // Only forwards to the framework; nothing is sent to the network here.
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
    }



    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Ready means an ad reference is held that no instance has shown yet. The wait is capped
        // at 500 ms, and a timeout or error counts as not ready.
        Future f = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                // loadHistoryAD can hand the same ad to several instances, so the shared shownADs
                // check blocks a second show that this instance's own state would not catch.
                if (mttRewardVideoAd != null && !shownADs.containsKey(mttRewardVideoAd)) {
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
     * True only when the framework's bidding type is 1.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }



}
