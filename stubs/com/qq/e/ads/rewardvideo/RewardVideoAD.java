/* Stand-in for the Tencent GDT (优量汇) ad SDK's RewardVideoAD (com.qq.e.ads.rewardvideo): a rewarded video
 * whose load and play answer on the main looper as the static `outcome` says (default NO_FILL). No network.
 * Not the real SDK. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardVideoAD {
    /** What the service and the player decide for every load and play. */
    public enum Outcome { NO_FILL, REWARDED, SKIPPED }

    /** Load: NO_FILL → onError; otherwise onADLoad, onVideoCached. Show: REWARDED → onReward, onVideoComplete,
     *  onADClose; anything else → onADClose only. */
    public static volatile Outcome outcome = Outcome.NO_FILL;
    /** Code and message of the no-fill onError. */
    public static volatile int errorCode = 1;
    public static volatile String errorMsg = "no fill";
    /** What getECPM / getECPMLevel answer. */
    public static volatile int ecpm = 0;
    public static volatile String ecpmLevel = "";
    /** Copied into the map handed to onReward (e.g. "transId"). */
    public static final Map<String, Object> rewardExtra = new HashMap<>();
    /** Every map given to sendWinNotification / sendLossNotification, in order. */
    public static final List<Map<String, Object>> winNotifications = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> lossNotifications = new CopyOnWriteArrayList<>();

    private final RewardVideoADListener listener;
    private volatile boolean loaded;
    private volatile boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener);
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == Outcome.NO_FILL) {
                    listener.onError(new AdError(errorCode, errorMsg));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /** True once loaded; a loaded ad does not expire here. */
    public boolean isValid() {
        return loaded;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (outcome == Outcome.REWARDED) {
                            listener.onReward(new HashMap<>(rewardExtra));
                            listener.onVideoComplete();
                        }
                        listener.onADClose();
                    }
                });
            }
        });
    }

    public void showAD(Activity activity) {
        showAD();
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void sendWinNotification(Map<String, Object> map) {
        winNotifications.add(map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        lossNotifications.add(map);
    }
}
