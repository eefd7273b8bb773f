/* Stand-in for the TapTap TapADN ad SDK's TapAdNative (com.tapsdk.tapad): loads rewarded videos, answering
 * on the main looper as the static `outcome` says (default NO_FILL). No network. Not the real SDK. */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

public class TapAdNative {
    /** What the service and the player decide for every load and play. */
    public enum Outcome { NO_FILL, REWARDED, SKIPPED, VIDEO_ERROR }

    /** Load: NO_FILL → onError; otherwise onRewardVideoAdLoad, onRewardVideoCached. Show (after onAdShow):
     *  REWARDED → onVideoComplete, onRewardVerify(true, …), onAdClose; SKIPPED → onSkippedVideo, onAdClose;
     *  VIDEO_ERROR → onVideoError. */
    public static volatile Outcome outcome = Outcome.NO_FILL;
    /** Code and message of the no-fill onError. */
    public static volatile int errorCode = 1;
    public static volatile String errorMsg = "no fill";
    /** Amount and name handed to onRewardVerify. */
    public static volatile int rewardAmount = 0;
    public static volatile String rewardName = "";

    TapAdNative() {
    }

    public void loadRewardVideoAd(AdRequest request, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == Outcome.NO_FILL) {
                    listener.onError(errorCode, errorMsg);
                    return;
                }
                TapRewardVideoAd ad = new TapRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd);

        void onRewardVideoCached(TapRewardVideoAd rewardVideoAd);
    }
}
