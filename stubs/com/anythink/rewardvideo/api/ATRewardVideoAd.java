/* Stand-in for the TopOn (AnyThink) ad SDK's ATRewardVideoAd (com.anythink.rewardvideo.api): a rewarded
 * video slot whose load and play answer on the main looper as the static `outcome` says (default NO_FILL).
 * No network. Not the real SDK. */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    /** What the service and the player decide for every load and play. */
    public enum Outcome { NO_FILL, REWARDED, SKIPPED, PLAY_FAILED }

    /** Load: NO_FILL → onRewardedVideoAdFailed; otherwise ready, then onRewardedVideoAdLoaded. Show (after
     *  onRewardedVideoAdPlayStart): REWARDED → onReward, onRewardedVideoAdPlayEnd, onRewardedVideoAdClosed;
     *  PLAY_FAILED → onRewardedVideoAdPlayFailed; anything else → onRewardedVideoAdClosed only. */
    public static volatile Outcome outcome = Outcome.NO_FILL;
    /** Code (numeric text) and description of the no-fill and play-failed AdError. */
    public static volatile String errorCode = "1";
    public static volatile String errorMsg = "no fill";
    /** What every ATAdInfo answers. */
    public static volatile double ecpm = 0;
    public static volatile Double publisherRevenue = 0d;
    public static volatile int networkFirmId = 0;
    public static volatile String networkPlacementId = "";

    private volatile ATRewardVideoListener listener;
    private volatile boolean ready;
    private volatile boolean loading;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on a later main-looper turn from the static outcome and requests nothing, unlike the
     * TopOn SDK, which fetches an ad from its networks.
     */
    public void load() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (outcome == Outcome.NO_FILL) {
                    listener.onRewardedVideoAdFailed(new AdError(errorCode, errorMsg));
                    return;
                }
                ready = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready, loading, ready ? adInfo() : null);
    }

    /**
     * Plays even when no ad was loaded, and clears ready first, unlike the TopOn SDK, which shows
     * nothing without a ready ad.
     */
    public void show(Activity activity) {
        ready = false;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayStart(adInfo());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (outcome) {
                            case REWARDED:
                                listener.onReward(adInfo());
                                listener.onRewardedVideoAdPlayEnd(adInfo());
                                listener.onRewardedVideoAdClosed(adInfo());
                                break;
                            case PLAY_FAILED:
                                listener.onRewardedVideoAdPlayFailed(new AdError(errorCode, errorMsg), adInfo());
                                break;
                            default:
                                listener.onRewardedVideoAdClosed(adInfo());
                                break;
                        }
                    }
                });
            }
        });
    }

    private static ATAdInfo adInfo() {
        return new ATAdInfo(ecpm, publisherRevenue, networkFirmId, networkPlacementId);
    }
}
