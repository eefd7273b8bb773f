/*
 * Tests ad platform type 5, where openGDTV goes through GroMore mediation on TTAdSdk. When the
 * mediation config lists them, it also goes through the app's GDT and TapADN adapter classes.
 * TTAdSdk's static outcome, error, ecpm, sdkName and mediationAdns decide what mediation returns.
 * tearDown resets these together with the GDT and TapADN fields. Replies arrive asynchronously, so
 * reply(n) waits for the reply at index n before parsing it.
 */
package com.common.gromore;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.ixrevo.main.Game;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tapsdk.tapad.TapAdNative;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25: platform 5, GroMore mediation, with the app's own GDT and TapADN adapters when configured. */
@RunWith(RobolectricTestRunner.class)
public class GroMoreTest {
    private static final String OPEN = "{\"adid\":\"x\",\"acttype\":\"a\"}";

    @After
    public void tearDown() {
        TTAdSdk.outcome = TTAdSdk.Outcome.NO_FILL;
        TTAdSdk.errorCode = 1;
        TTAdSdk.errorMsg = "no fill";
        TTAdSdk.ecpm = 0;
        TTAdSdk.sdkName = "pangle";
        TTAdSdk.mediationAdns.clear();
        RewardVideoAD.outcome = RewardVideoAD.Outcome.NO_FILL;
        RewardVideoAD.ecpm = 0;
        RewardVideoAD.winNotifications.clear();
        TapAdNative.outcome = TapAdNative.Outcome.NO_FILL;
    }

    /**
     * Waits until more than n replies exist, then parses the one at zero-based index n.
     */
    private static Map<?, ?> reply(int n) throws InterruptedException {
        Game.await(() -> Game.sent("openGDTVBack").size() > n);
        return new Gson().fromJson(Game.sent("openGDTVBack").get(n), Map.class);
    }

    /**
     * Builds a mediation entry whose class names come from name. For example, "QQAD" gives
     * com.common.gromore.MDQQADRewardAdapter and MDQQADConfigAdapter.
     */
    private static TTAdSdk.CustomAdn adn(String name, String network, String slot, String appId, int bidding) {
        TTAdSdk.CustomAdn adn = new TTAdSdk.CustomAdn();
        adn.adapterClass = "com.common.gromore.MD" + name + "RewardAdapter";
        adn.initLoaderClass = "com.common.gromore.MD" + name + "ConfigAdapter";
        adn.networkName = network;
        adn.slotId = slot;
        adn.appId = appId;
        adn.appKey = "key";
        adn.customAdapterJson = "{}";
        adn.biddingType = bidding;
        return adn;
    }

    @Test
    public void mediationRewardsSkipsFailsAndServesTheCustomAdapters() throws Exception {
        Game.startAgreed();
        // The platform's list entry replaces the ad id the game asks for.
        Game.call("update_adplatform", "{\"type\":5,\"list\":{\"5\":\"gm1\"}}");

        TTAdSdk.outcome = TTAdSdk.Outcome.REWARDED;
        TTAdSdk.sdkName = "gdt";
        TTAdSdk.ecpm = 250;
        Game.call("openGDTV", OPEN);
        Map<?, ?> rewarded = reply(0);
        assertEquals(3.0, rewarded.get("adtype"));
        // adcode is the ecpm times 10, so 250 gives 2500.
        assertEquals(2500.0, rewarded.get("adcode"));
        // With sdkName "gdt" the reply reports adfirmid 10, the same value GDT gives on platform
        // 4.
        assertEquals(10.0, rewarded.get("adfirmid"));
        // The adid is gm1 from the list entry, not the "x" the game sent.
        assertEquals("gm1", rewarded.get("adid"));
        assertEquals(5.0, rewarded.get("group"));
        Game.call("checkTVAward", "{\"acttype\":\"a\"}");
        Map<?, ?> award = new Gson().fromJson((String) Game.last("nativeSendJS").get("value"), Map.class);
        assertEquals(2.0, award.get("playStat"));
        assertEquals(5.0, award.get("group"));

        TTAdSdk.outcome = TTAdSdk.Outcome.SKIPPED;
        Game.call("openGDTV", OPEN);
        // A skip gives adtype 4.
        assertEquals(4.0, reply(1).get("adtype"));

        TTAdSdk.outcome = TTAdSdk.Outcome.NO_FILL;
        TTAdSdk.errorCode = 20001;
        TTAdSdk.errorMsg = "gm none";
        Game.call("openGDTV", OPEN);
        Map<?, ?> failed = reply(2);
        assertEquals(2.0, failed.get("adtype"));
        // The mediation error code and message reach the game unchanged.
        assertEquals(20001.0, failed.get("errorCode"));
        assertEquals("gm none", failed.get("errMsg"));

        // The configuration names the GDT adapter (client bidding), then the TapADN one.
        TTAdSdk.mediationAdns.add(adn("QQAD", "gdt", "g9", "1101", 1));
        TTAdSdk.mediationAdns.add(adn("TapAD", "tapadn", "456", "123", 0));
        TapAdNative.outcome = TapAdNative.Outcome.REWARDED;
        Game.call("openGDTV", OPEN);
        Map<?, ?> byTap = reply(3);
        assertEquals(3.0, byTap.get("adtype"));
        // GDT is listed first but has no fill at this point, so the TapADN adapter serves the ad.
        // It is reported as adfirmid 0 with adfirm_name "tapadn".
        assertEquals(0.0, byTap.get("adfirmid"));
        assertEquals("tapadn", byTap.get("adfirm_name"));

        // GDT fills at 300, raised by ylh_rate 1.5 (at or above ylh_base): bids 450 and is told it won.
        RewardVideoAD.outcome = RewardVideoAD.Outcome.REWARDED;
        RewardVideoAD.ecpm = 300;
        Game.call("openGDTV", "{\"adid\":\"x\",\"acttype\":\"a\",\"ylh_rate\":1.5,\"ylh_base\":100}");
        Map<?, ?> byGdt = reply(4);
        assertEquals(3.0, byGdt.get("adtype"));
        // The raised bid 450, times 10, gives adcode 4500, so adcode follows the bid and not the
        // raw 300.
        assertEquals(4500.0, byGdt.get("adcode"));
        assertEquals(10.0, byGdt.get("adfirmid"));
        assertEquals(1, RewardVideoAD.winNotifications.size());

        // cancelTV during a load keeps the ad for the next openGDTV; an openGDTV that comes while a
        // preload loads is answered by that preload.
        TTAdSdk.mediationAdns.clear();
        TTAdSdk.outcome = TTAdSdk.Outcome.REWARDED;
        Game.engine().callFromGame("openGDTV", OPEN);
        Game.call("cancelTV", "");
        // The cancelled load sent no reply, so the count stays at five.
        assertEquals(5, Game.sent("openGDTVBack").size());
        Game.call("openGDTV", OPEN);
        assertEquals(3.0, reply(5).get("adtype"));
        Game.engine().callFromGame("preloadTV", "x");
        Game.call("openGDTV", OPEN);
        // Index 6 is the answer to the play that arrived while the preload was loading.
        assertEquals(3.0, reply(6).get("adtype"));
    }
}
