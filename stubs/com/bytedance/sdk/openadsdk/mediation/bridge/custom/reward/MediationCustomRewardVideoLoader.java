/* Stand-in for GroMore's MediationCustomRewardVideoLoader
 * (com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward): the base of a custom ADN's reward-video adapter,
 * which the mediation SDK creates by class name. Not the real SDK. Each call* event reaches the app on the main
 * looper, as the mediation SDK hands it on: callLoadSuccess -> onRewardVideoAdLoad, callLoadFail -> next ADN or
 * onError, callAdVideoCache -> onRewardVideoCached; callRewardVideoAdShow -> onAdShow, AdClick -> onAdVideoBarClick,
 * Complete -> onVideoComplete, RewardVerify(item) -> onRewardVerify(item.rewardVerify(), amount, name, 0, "") and
 * onRewardArrived(item.rewardVerify(), 0, empty Bundle), SkippedVideo -> onSkippedVideo, AdClosed -> onAdClose,
 * Error -> onVideoError. */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import java.util.Map;

public abstract class MediationCustomRewardVideoLoader {

    /* Stand-in plumbing (not SDK API), set and read by the mediation stand-in (TTAdNative, TTRewardVideoAd). */
    /** What getBiddingType() answers (the configured ADN's biddingType). */
    public int biddingType;
    /** The price given to callLoadSuccess(double), -1 when none. */
    public volatile double price = -1;
    /** Where load events go (the mediation stand-in's listener; its onRewardVideoAdLoad argument is ignored). */
    public TTAdNative.RewardVideoAdListener loadListener;
    /** Where play events go (the app's listener). */
    public volatile TTRewardVideoAd.RewardAdInteractionListener showListener;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public abstract MediationConstant.AdIsReadyStatus isReadyCondition();

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public int getBiddingType() {
        return biddingType;
    }

    public void callLoadSuccess() {
        post(() -> loadListener.onRewardVideoAdLoad(null));
    }

    public void callLoadSuccess(double ecpm) {
        price = ecpm;
        callLoadSuccess();
    }

    public void callLoadFail(int code, String msg) {
        post(() -> loadListener.onError(code, msg));
    }

    public void callAdVideoCache() {
        post(() -> loadListener.onRewardVideoCached());
    }

    public void callRewardVideoAdShow() {
        postShow(l -> l.onAdShow());
    }

    public void callRewardVideoAdClick() {
        postShow(l -> l.onAdVideoBarClick());
    }

    public void callRewardVideoComplete() {
        postShow(l -> l.onVideoComplete());
    }

    public void callRewardVideoRewardVerify(MediationRewardItem item) {
        postShow(l -> {
            l.onRewardVerify(item.rewardVerify(), (int) item.getAmount(), item.getRewardName(), 0, "");
            l.onRewardArrived(item.rewardVerify(), 0, new Bundle());
        });
    }

    public void callRewardVideoSkippedVideo() {
        postShow(l -> l.onSkippedVideo());
    }

    public void callRewardVideoAdClosed() {
        postShow(l -> l.onAdClose());
    }

    public void callRewardVideoError() {
        postShow(l -> l.onVideoError());
    }

    private interface ShowEvent {
        void to(TTRewardVideoAd.RewardAdInteractionListener l);
    }

    private void postShow(ShowEvent event) {
        post(() -> {
            TTRewardVideoAd.RewardAdInteractionListener l = showListener;
            if (l != null) {
                event.to(l);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
