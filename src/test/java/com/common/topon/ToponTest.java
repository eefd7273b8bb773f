/*
 * After "update_adplatform" selects type 11, each "openGDTV" call loads and shows a rewarded video
 * whose outcome is scripted on ATRewardVideoAd. The test reads the JSON replies sent as
 * "openGDTVBack", in order. It checks the rewarded, skipped, no-fill and play-failed replies, and
 * the award reported by checkTVAward. It also checks that an ad loaded by preloadTV, or by a load
 * cut short by cancelTV, is kept and plays on the next openGDTV. tearDown restores the no-fill
 * script.
 */
package com.common.topon;

import static org.junit.Assert.assertEquals;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.google.gson.Gson;
import com.ixrevo.main.Game;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26: platform 11, TopOn: reward, skip and failures; a preload or a cancelled load plays from cache. */
@RunWith(RobolectricTestRunner.class)
public class ToponTest {
    private static final String OPEN = "{\"adid\":\"t1\",\"acttype\":\"a\"}";

    @After
    public void tearDown() {
        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.NO_FILL;
        ATRewardVideoAd.errorCode = "1";
        ATRewardVideoAd.errorMsg = "no fill";
        ATRewardVideoAd.ecpm = 0;
        ATRewardVideoAd.networkFirmId = 0;
    }

    /**
     * Asserts that exactly n+1 replies exist before returning the nth, so each call also proves no
     * extra reply was sent; reply(3) after preloadTV, for example, shows the preload answered
     * nothing.
     */
    private static Map<?, ?> reply(int n) {
        List<String> texts = Game.sent("openGDTVBack");
        assertEquals(n + 1, texts.size());
        return new Gson().fromJson(texts.get(n), Map.class);
    }

    @Test
    public void toponRewardsSkipsFailsAndPlaysFromCache() throws Exception {
        Game.startAgreed();
        Game.call("update_adplatform", "{\"type\":11}");

        // Firm 8 (GDT) reports as adfirmid 10; the ecpm is reported times 1000.
        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.REWARDED;
        ATRewardVideoAd.ecpm = 1.25;
        ATRewardVideoAd.networkFirmId = 8;
        Game.call("openGDTV", OPEN);
        Map<?, ?> rewarded = reply(0);
        assertEquals(3.0, rewarded.get("adtype"));
        // The scripted ecpm 1.25 times 1000 gives 1250.
        assertEquals(1250.0, rewarded.get("adcode"));
        assertEquals(10.0, rewarded.get("adfirmid"));
        assertEquals("t1", rewarded.get("adid"));
        assertEquals(11.0, rewarded.get("group"));
        // checkTVAward answers through nativeSendJS with a JSON string; playStat 2 follows the
        // rewarded play above.
        Game.call("checkTVAward", "{\"acttype\":\"a\"}");
        Map<?, ?> award = new Gson().fromJson((String) Game.last("nativeSendJS").get("value"), Map.class);
        assertEquals(2.0, award.get("playStat"));
        assertEquals(11.0, award.get("group"));

        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.SKIPPED;
        Game.call("openGDTV", OPEN);
        assertEquals(4.0, reply(1).get("adtype"));

        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.NO_FILL;
        ATRewardVideoAd.errorCode = "3001";
        Game.call("openGDTV", OPEN);
        Map<?, ?> failed = reply(2);
        assertEquals(2.0, failed.get("adtype"));
        // The string error code "3001" comes back as the number 3001.
        assertEquals(3001.0, failed.get("errorCode"));
        assertEquals("no fill", failed.get("errMsg"));

        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.PLAY_FAILED;
        Game.call("openGDTV", OPEN);
        // A play failure's errMsg is the callback name, a colon, then the scripted message.
        assertEquals("onRewardedVideoAdPlayFailed:no fill", reply(3).get("errMsg"));

        // A preload is kept, not shown; it plays later though the network now has nothing to load
        // (a fresh load would fail with adtype 2; the cached ad plays and closes unrewarded).
        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.REWARDED;
        Game.call("preloadTV", "t1");
        reply(3);
        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.NO_FILL;
        Game.call("openGDTV", OPEN);
        assertEquals(4.0, reply(4).get("adtype"));

        // cancelTV during a load: the loaded ad is kept instead of shown, and the next openGDTV plays it.
        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.REWARDED;
        // This call goes straight through Game.engine().callFromGame, so cancelTV below arrives
        // while this load is under way.
        Game.engine().callFromGame("openGDTV", OPEN);
        Game.call("cancelTV", "");
        // The cancel sent no reply; the count is still five.
        reply(4);
        ATRewardVideoAd.outcome = ATRewardVideoAd.Outcome.NO_FILL;
        Game.call("openGDTV", OPEN);
        assertEquals(4.0, reply(5).get("adtype"));
    }
}
