/*
 * Covers ad platform type 4 without groupids. Here openGDTV's adid lists "group:code" entries
 * separated by "|", and they are tried in that order until one fills. Static outcomes on the three
 * network SDK classes decide each load, and tearDown resets them. The test is one sequence, so ads
 * kept or preloaded in earlier steps affect later ones.
 */
package com.common.custom_ad;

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

/** J23: platform 4 in waterfall mode: Pangle, GDT, TapADN tried in the game's order, first fill plays. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    private static final String OPEN = "{\"adid\":\"1:c1|2:c2|3:303\",\"acttype\":\"a\"}";

    @After
    public void tearDown() {
        TTAdSdk.outcome = TTAdSdk.Outcome.NO_FILL;
        RewardVideoAD.outcome = RewardVideoAD.Outcome.NO_FILL;
        RewardVideoAD.ecpm = 0;
        TapAdNative.errorCode = 1;
        TapAdNative.errorMsg = "no fill";
        TapAdNative.outcome = TapAdNative.Outcome.NO_FILL;
    }

    @Test
    public void firstNetworkThatFillsPlaysElseTheLastErrorIsSent() throws Exception {
        Game.startAgreed();
        // Platform 4 without groupids: waterfall mode.
        Game.call("update_adplatform", "{\"type\":4,\"list\":{}}");

        TapAdNative.errorCode = 4001;
        TapAdNative.errorMsg = "tap empty";
        Game.call("openGDTV", OPEN);
        // All three networks fail. The reply carries only the last network's error, TapADN's 4001
        // "tap empty".
        assertEquals(1, Game.sent("openGDTVBack").size());
        Map<?, ?> failed = Game.last("openGDTVBack");
        assertEquals(2.0, failed.get("adtype"));
        assertEquals(4001.0, failed.get("errorCode"));
        assertEquals("tap empty", failed.get("errMsg"));

        // A preloaded GDT ad plays when GDT's turn comes: it reports the code it was loaded for.
        RewardVideoAD.outcome = RewardVideoAD.Outcome.REWARDED;
        RewardVideoAD.ecpm = 150;
        // Preloading "2:pre" loads a GDT ad ahead of time and sends no reply.
        Game.call("preloadTV", "2:pre");
        assertEquals(1, Game.sent("openGDTVBack").size());
        Game.call("openGDTV", OPEN);
        Map<?, ?> rewarded = Game.last("openGDTVBack");
        assertEquals(3.0, rewarded.get("adtype"));
        assertEquals("pre", rewarded.get("adid"));
        assertEquals(10.0, rewarded.get("adfirmid"));
        // adcode is the GDT ecpm times 10, so 150 gives 1500.
        assertEquals(1500.0, rewarded.get("adcode"));
        assertEquals(4.0, rewarded.get("group"));
        // The award check reports through nativeSendJS, whose value is JSON text carrying playStat
        // 2 and group 4.
        Game.call("checkTVAward", "{\"acttype\":\"a\"}");
        Map<?, ?> award = new Gson().fromJson((String) Game.last("nativeSendJS").get("value"), Map.class);
        assertEquals(2.0, award.get("playStat"));
        assertEquals(4.0, award.get("group"));

        TTAdSdk.outcome = TTAdSdk.Outcome.SKIPPED;
        Game.call("openGDTV", OPEN);
        // A skipped play yields adtype 4 with no other fields.
        assertEquals("{\"adtype\":4}", Game.sent("openGDTVBack").get(2));
        assertEquals(3, Game.sent("openGDTVBack").size());

        // cancelTV while Pangle, GDT or TapADN loads: the ad is kept instead of shown, and a later
        // play shows it though the network has none then. The ads kept above play first.
        TTAdSdk.outcome = TTAdSdk.Outcome.NO_FILL;
        RewardVideoAD.outcome = RewardVideoAD.Outcome.NO_FILL;
        // Nothing fills anywhere, so this play adds the fourth reply, a failure.
        Game.call("openGDTV", "{\"adid\":\"1:c1|2:c2\",\"acttype\":\"a\"}");
        TTAdSdk.outcome = TTAdSdk.Outcome.REWARDED;
        RewardVideoAD.outcome = RewardVideoAD.Outcome.REWARDED;
        TapAdNative.outcome = TapAdNative.Outcome.REWARDED;
        for (String adid : new String[] {"1:c1", "2:g1", "3:303"}) {
            Game.engine().callFromGame("openGDTV", "{\"adid\":\"" + adid + "\",\"acttype\":\"a\"}");
            Game.call("cancelTV", "");
        }
        // Each cancelTV arrives before its load is reported, so none of the three loads adds a
        // reply.
        assertEquals(4, Game.sent("openGDTVBack").size());
        TapAdNative.outcome = TapAdNative.Outcome.NO_FILL;
        Game.call("openGDTV", "{\"adid\":\"3:303\",\"acttype\":\"a\"}");
        // Index 4 is the fifth reply, the first one after the cancelled loads.
        assertEquals("{\"adtype\":4}", Game.sent("openGDTVBack").get(4));
    }
}
