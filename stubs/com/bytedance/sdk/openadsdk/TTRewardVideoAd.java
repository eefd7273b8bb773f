/* Stand-in for Pangle / GroMore's TTRewardVideoAd (com.bytedance.sdk.openadsdk): a loaded reward video. Not the real
 * SDK. Showing an ad served without a custom adapter plays TTAdSdk.outcome (read at show) on the main looper:
 * onAdShow, then REWARDED: onVideoComplete, onRewardVerify(true, 0, "", 0, ""), onRewardArrived(true, 0, empty
 * Bundle), onAdClose; SKIPPED: onSkippedVideo, onAdClose; otherwise onVideoError. Showing an ad a custom adapter
 * served calls the adapter's showAd, and its callRewardVideo* events reach the listener (see
 * MediationCustomRewardVideoLoader). getMediationManager().getShowEcpm() reports TTAdSdk.sdkName / TTAdSdk.ecpm, or
 * for a custom ADN its networkName and the price it bid (TTAdSdk.ecpm when it bid none). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private final String slotId;
    private final MediationCustomRewardVideoLoader loader;
    private final TTAdSdk.CustomAdn adn;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(String slotId, MediationCustomRewardVideoLoader loader, TTAdSdk.CustomAdn adn) {
        this.slotId = slotId;
        this.loader = loader;
        this.adn = adn;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
        if (loader != null) {
            loader.showListener = listener;
        }
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        // The scene and scene name are dropped here, while the real SDK uses them to tag the show
        // with its scene.
        showRewardVideoAd(activity);
    }

    public void showRewardVideoAd(Activity activity) {
        shown = true;
        if (loader != null) {
            loader.showAd(activity);
            return;
        }
        final TTAdSdk.Outcome outcome = TTAdSdk.outcome;
        final RewardAdInteractionListener l = listener;
        // Without a custom adapter, onAdVideoBarClick is never called here, while the real SDK
        // calls it when the user taps the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdShow();
            if (outcome == TTAdSdk.Outcome.REWARDED) {
                l.onVideoComplete();
                l.onRewardVerify(true, 0, "", 0, "");
                l.onRewardArrived(true, 0, new Bundle());
                l.onAdClose();
            } else if (outcome == TTAdSdk.Outcome.SKIPPED) {
                l.onSkippedVideo();
                l.onAdClose();
            } else {
                l.onVideoError();
            }
        });
    }

    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager() {
            @Override
            public boolean isReady() {
                return !shown && (loader == null
                        || loader.isReadyCondition() == MediationConstant.AdIsReadyStatus.AD_IS_READY);
            }

            @Override
            public MediationAdEcpmInfo getShowEcpm() {
                if (adn == null) {
                    return new MediationAdEcpmInfo(TTAdSdk.sdkName, null, slotId, String.valueOf(TTAdSdk.ecpm), 0);
                }
                double price = loader.price >= 0 ? loader.price : TTAdSdk.ecpm;
                return new MediationAdEcpmInfo(adn.networkName, adn.networkName, slotId, String.valueOf(price), adn.biddingType);
            }
        };
    }
}
