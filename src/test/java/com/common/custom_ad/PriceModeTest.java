/*
 * Exercises ad platform type 4 in price mode. Each configured group loads in a round, and the
 * highest ecpm is kept for the next play. Static outcome and ecpm fields on TTAdSdk, RewardVideoAD
 * and TapAdNative decide each load, and tearDown resets them. RewardVideoAD also records the win
 * and loss notices sent to GDT bidding. The single test runs as one sequence, so each section
 * depends on the ads and rounds left by the section before.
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

/** J24: platform 4 price mode: every group loads, the highest ecpm wins and plays; GDT bidding is told. */
@RunWith(RobolectricTestRunner.class)
public class PriceModeTest {
    private static final String OPEN = "{\"adid\":\"x\",\"acttype\":\"a\"}";

    @After
    public void tearDown() {
        TTAdSdk.outcome = TTAdSdk.Outcome.NO_FILL;
        RewardVideoAD.outcome = RewardVideoAD.Outcome.NO_FILL;
        RewardVideoAD.ecpm = 0;
        RewardVideoAD.winNotifications.clear();
        RewardVideoAD.lossNotifications.clear();
        TapAdNative.outcome = TapAdNative.Outcome.NO_FILL;
    }

    @Test
    public void highestEcpmPlaysAndNoWinnerFails() throws Exception {
        Game.startAgreed();
        // tv_<group>: rows "name:code:ecpm"; group 20 is GDT bidding, priced by the SDK's ecpm / 100.
        Game.call("update_adplatform", "{\"type\":4,\"groupids\":\"1|2|3|20\",\"tv_1\":\"a:p1:100\","
                + "\"tv_2\":\"a:g1:300\",\"tv_3\":\"a:303:150\",\"tv_20\":\"a:b1:0\"}");

        // A play cancelled while its round loads is not reported, then nothing fills: the play fails.
        Game.engine().callFromGame("openGDTV", OPEN);
        // The cancel arrives before the round ends, so the first play sends nothing. The next
        // play, with nothing filling, gets the aggregate no-ad error with adtype 2.
        Game.call("cancelTV", "");
        assertEquals(0, Game.sent("openGDTVBack").size());
        Game.call("openGDTV", OPEN);
        assertEquals("{\"adtype\":2,\"errMsg\":\"-【聚合】没有广告返回\",\"errorCode\":0}",
                Game.sent("openGDTVBack").get(0));

        // Pangle 100, GDT 300, bidding 20000 / 100 = 200, TapADN none: GDT's g1 wins, bidding lost to "1".
        TTAdSdk.outcome = TTAdSdk.Outcome.REWARDED;
        RewardVideoAD.outcome = RewardVideoAD.Outcome.REWARDED;
        RewardVideoAD.ecpm = 20000;
        // The preload runs a round without sending any openGDTVBack, so the count stays at the one
        // failure.
        Game.call("preloadTV", "x");
        assertEquals(1, Game.sent("openGDTVBack").size());
        assertEquals(1, RewardVideoAD.lossNotifications.size());
        Map<?, ?> loss = RewardVideoAD.lossNotifications.get(0);
        assertEquals(1, loss.get("lossReason"));
        // winPrice is GDT's 300 on the bidding SDK's scale, 300 × 100 = 30000.
        assertEquals(30000, loss.get("winPrice"));
        assertEquals("1", loss.get("adnId"));

        // The cached winner plays; its close starts the next round, where bidding (50000 / 100) wins.
        RewardVideoAD.ecpm = 50000;
        Game.call("openGDTV", OPEN);
        Map<?, ?> rewarded = new Gson().fromJson(Game.sent("openGDTVBack").get(1), Map.class);
        // The reply names the cached winner g1, not the bidding ad whose ecpm was just raised.
        assertEquals(3.0, rewarded.get("adtype"));
        assertEquals("g1", rewarded.get("adid"));
        assertEquals(10.0, rewarded.get("adfirmid"));
        assertEquals(4.0, rewarded.get("group"));
        // In the round started after g1, bidding's 50000 / 100 = 500 beats 300, which accounts for
        // the one win notice.
        assertEquals(1, RewardVideoAD.winNotifications.size());
        Game.call("openGDTV", OPEN);
        assertEquals("b1", new Gson().fromJson(Game.sent("openGDTVBack").get(2), Map.class).get("adid"));

        // Within waterfall_delay (1 s) a kept Pangle ad is offered again at its own code and price
        // (p1, 100), not at the last code tried (p2, 50): it beats TapADN's 80.
        Game.call("update_adplatform", "{\"type\":4,\"groupids\":\"1|2|3\",\"tv_1\":\"a:p1:100|a:p2:50\","
                + "\"tv_2\":\"a:g1:300\",\"tv_3\":\"a:303:80\",\"waterfall_delay\":1}");
        // Sleeps past the 1 s waterfall_delay that was just configured.
        Thread.sleep(1100);
        Game.call("openGDTV", OPEN); // b1 plays; in the next round p1 is kept and g1 wins
        TTAdSdk.outcome = TTAdSdk.Outcome.NO_FILL;
        RewardVideoAD.outcome = RewardVideoAD.Outcome.NO_FILL;
        Thread.sleep(1100);
        Game.call("openGDTV", OPEN); // g1 plays; in the next round p1 and p2 are tried, none fills
        TapAdNative.outcome = TapAdNative.Outcome.REWARDED;
        Game.call("preloadTV", "x");
        TTAdSdk.outcome = TTAdSdk.Outcome.REWARDED;
        Game.call("openGDTV", OPEN);
        assertEquals("p1", Game.last("openGDTVBack").get("adid"));

        // GDT's failed walk and TapADN's played winner leave no ad behind: after a switch to
        // waterfall mode GDT's direct load plays, and TapADN loads anew instead of replaying.
        TTAdSdk.outcome = TTAdSdk.Outcome.NO_FILL;
        // With Pangle off again, the p1 kept from the previous round is what fails here.
        Game.call("openGDTV", OPEN); // p1 fails to play; TapADN wins the next round, GDT finds none
        Game.call("openGDTV", OPEN); // TapADN's winner plays
        // From here adids use the "group:code" form, so "2:g2" asks GDT for g2 directly.
        Game.call("updateVersion", "{\"wx_ad_price\":1}");
        RewardVideoAD.outcome = RewardVideoAD.Outcome.REWARDED;
        TapAdNative.outcome = TapAdNative.Outcome.NO_FILL;
        Game.call("openGDTV", "{\"adid\":\"2:g2\",\"acttype\":\"a\"}");
        assertEquals("g2", Game.last("openGDTVBack").get("adid"));
        Game.call("openGDTV", "{\"adid\":\"3:303\",\"acttype\":\"a\"}");
        // adtype 2 is the same failure type as the no-fill reply at the start of the test.
        assertEquals(2.0, Game.last("openGDTVBack").get("adtype"));
    }
}
