/* Stand-in for the TapTap TapADN ad SDK's TapRewardVideoAd (com.tapsdk.tapad): showing drives the
 * interaction listener on the main looper as TapAdNative.outcome says. Not the real SDK. */
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapRewardVideoAd {
    private volatile RewardAdInteractionListener listener;

    TapRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is not used here, whereas the real ad plays its video over it.
     */
    public void showRewardVideoAd(Activity activity) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (TapAdNative.outcome) {
                            case REWARDED:
                                listener.onVideoComplete();
                                listener.onRewardVerify(true, TapAdNative.rewardAmount, TapAdNative.rewardName, 0, "");
                                listener.onAdClose();
                                break;
                            case VIDEO_ERROR:
                                listener.onVideoError();
                                break;
                            default:
                                listener.onSkippedVideo();
                                listener.onAdClose();
                                break;
                        }
                    }
                });
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);
    }
}
