/* Stand-in for Pangle / GroMore's TTAdNative (com.bytedance.sdk.openadsdk): loads reward videos. Not the real SDK:
 * no network. Without mediation, or with no TTAdSdk.mediationAdns, the answer is TTAdSdk.outcome, on the main
 * looper: NO_FILL -> onError(TTAdSdk.errorCode, TTAdSdk.errorMsg), otherwise onRewardVideoAdLoad(ad),
 * onRewardVideoCached(), onRewardVideoCached(ad). With mediation it plays the mediation SDK's part for the custom
 * ADNs in TTAdSdk.mediationAdns, in order: creates their init loader and adapter by class name, initializeADN (once)
 * -> load -> on callLoadSuccess receiveBidResult(true, ...) for bidding type 1 and onRewardVideoAdLoad; on
 * callLoadFail the next ADN, after the last one onError(code, msg) of that failure. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.HashMap;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private final Context context;
    private final boolean mediation;

    TTAdNative(Context context, boolean mediation) {
        this.context = context;
        this.mediation = mediation;
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        if (mediation && !TTAdSdk.mediationAdns.isEmpty()) {
            post(() -> loadCustom(adSlot, listener, 0, TTAdSdk.errorCode, TTAdSdk.errorMsg));
            return;
        }
        final TTAdSdk.Outcome outcome = TTAdSdk.outcome;
        post(() -> {
            if (outcome == TTAdSdk.Outcome.NO_FILL) {
                listener.onError(TTAdSdk.errorCode, TTAdSdk.errorMsg);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.codeId, null, null);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /** Runs on the main looper. Tries ADN number index; code/msg are the last failure, reported after the last ADN. */
    private void loadCustom(final AdSlot adSlot, final RewardVideoAdListener listener, final int index, int code, String msg) {
        if (index >= TTAdSdk.mediationAdns.size()) {
            listener.onError(code, msg);
            return;
        }
        final TTAdSdk.CustomAdn adn = TTAdSdk.mediationAdns.get(index);
        MediationCustomInitLoader initLoader = TTAdSdk.initLoaders.get(adn.initLoaderClass);
        if (initLoader == null) {
            initLoader = (MediationCustomInitLoader) create(adn.initLoaderClass);
            TTAdSdk.initLoaders.put(adn.initLoaderClass, initLoader);
        }
        Runnable load = () -> {
            final MediationCustomRewardVideoLoader loader = (MediationCustomRewardVideoLoader) create(adn.adapterClass);
            final TTRewardVideoAd ad = new TTRewardVideoAd(adn.slotId, loader, adn);
            loader.biddingType = adn.biddingType;
            loader.loadListener = new RewardVideoAdListener() {
                @Override
                public void onError(int c, String m) {
                    loadCustom(adSlot, listener, index + 1, c, m);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd unused) {
                    if (loader.getBiddingType() == 1) {
                        loader.receiveBidResult(true, loader.price, 0, new HashMap<String, Object>());
                    }
                    listener.onRewardVideoAdLoad(ad);
                }

                @Override
                public void onRewardVideoCached() {
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd unused) {
                }
            };
            loader.load(context, adSlot, new MediationCustomServiceConfig(adn.slotId, adn.networkName, adn.customAdapterJson));
        };
        if (initLoader.isInit()) {
            load.run();
        } else {
            initLoader.onInitSuccess = load;
            initLoader.initializeADN(context, new MediationCustomInitConfig(adn.appId, adn.appKey), new HashMap<String, Object>());
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
