/*
 * Checks which path quicklogin takes. setUp signs in once with TapTap through loginwx, so each
 * test starts with a cached account and a current TapTap user. It also resets the anti-addiction
 * kit's recorded calls and answers. With openAddiction the kit is started, and the age range is
 * stored and returned. Without it, the cached account answers at once. With no TapTap user the
 * reply fails, and with no cached account a guest is created.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.global.sdk.ui.login.SingleLoginActivity;
import com.google.gson.Gson;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.bootstrap.account.TDSUser;
import com.util.IDUtil;
import com.util.SharedDataUtil;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: quicklogin picks the TapTap quick login, the cached account or a guest. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    @Before
    public void setUp() throws Exception {
        TDSUser.logOut();
        TDSUser.loginDecision = TDSUser.APPROVE;
        TDSUser.userObjectId = "obj1";
        TDSUser.userNickname = "Tapper";
        TDSUser.userUnionid = "un1";
        TDSUser.userOpenid = "op1";
        // The kit answers startup with event 1000 unless a test sets another; the under-18 test
        // uses this value to end a repeated startup.
        AntiAddictionUIKit.startupEvent = 1000;
        AntiAddictionUIKit.ageRange = -1;
        AntiAddictionUIKit.calls.clear();
        Game.startAgreed();
        // The player signed in with TapTap before: the account is cached and TapTap keeps the user.
        Game.call("loginwx", "{\"type\":11}");
        Game.next(SingleLoginActivity.class);
    }

    @Test
    public void antiAddictionRunsTheTapTapQuickLoginWithTheAgeRange() throws Exception {
        // A second startAgreed plays a new process start: the statics are reset, while the cached
        // account and the TapTap user remain, as the assertions below rely on.
        Game.startAgreed(); // the next start of the app
        AntiAddictionUIKit.startupEvent = 500;
        AntiAddictionUIKit.ageRange = 18;
        // openAddiction sends the login through the kit first, which answers startup with event
        // 500 and age range 18.
        Game.call("quicklogin", "{\"type\":11,\"openid\":\"g1\",\"openAddiction\":true}");
        SingleLoginActivity screen = Game.next(SingleLoginActivity.class);
        Game.idle();

        assertEquals("startup", AntiAddictionUIKit.calls.get(0));
        // The age range is both stored under taptap_age_range and sent as agerange, read by Gson
        // as 18.0.
        assertEquals(18, SharedDataUtil.getInt("taptap_age_range", 0));
        assertTrue(screen.isFinishing());
        Map<?, ?> reply = new Gson().fromJson(Game.sent("quickLoginBack").get(0), Map.class);
        assertEquals("g1", reply.get("openid"));
        Map<?, ?> userinfo = (Map<?, ?>) reply.get("userinfo");
        assertEquals(IDUtil.md5("un1"), userinfo.get("sns_account"));
        assertEquals("Tapper", userinfo.get("nick"));
        assertEquals("obj1", userinfo.get("tapObjectid"));
        assertEquals(18.0, userinfo.get("agerange"));
    }

    @Test
    public void anUnder18PlayerLetInByTheKitGetsOneAnswer() throws Exception {
        Game.startAgreed();
        AntiAddictionUIKit.startupEvent = 500;
        AntiAddictionUIKit.ageRange = 16;
        // Were event 500 to start the kit again, it would do so without end: after 3 s the kit answers 1000.
        Timer stop = new Timer(true);
        stop.schedule(new TimerTask() {
            @Override
            public void run() {
                AntiAddictionUIKit.startupEvent = 1000;
            }
        }, 3000);
        Game.call("quicklogin", "{\"type\":11,\"openid\":\"g5\",\"openAddiction\":true}");
        Game.next(SingleLoginActivity.class);
        // Cancelled once the login screen has run, so the timer does not change the kit's answer
        // afterwards.
        stop.cancel();

        // Exactly startup then enterGame shows that event 500 with age range 16 led into the game
        // without a second startup.
        assertEquals(Arrays.asList("startup", "enterGame"), AntiAddictionUIKit.calls);
        assertEquals(1, Game.sent("quickLoginBack").size());
        assertEquals(16.0, ((Map<?, ?>) Game.last("quickLoginBack").get("userinfo")).get("agerange"));
    }

    @Test
    public void cachedAccountThenNoTapTapUserThenGuest() {
        // Without openAddiction the cached account answers directly, and no Activity is started,
        // as the null check confirms.
        Game.call("quicklogin", "{\"type\":11,\"openid\":\"g2\"}");
        Map<?, ?> cached = new Gson().fromJson(Game.sent("quickLoginBack").get(0), Map.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("g2", cached.get("openid"));
        assertEquals("Tapper", ((Map<?, ?>) cached.get("userinfo")).get("nick"));
        assertEquals(IDUtil.md5("un1"), ((Map<?, ?>) cached.get("userinfo")).get("sns_account"));

        // With the TapTap user logged out, the addiction path cannot complete the quick login.
        TDSUser.logOut();
        Game.call("quicklogin", "{\"type\":11,\"openid\":\"g3\",\"openAddiction\":true}");
        Game.next(SingleLoginActivity.class);
        // quickLoginBack texts accumulate through the test, so index 1 is the reply to the second
        // call; it has fail 1 and an empty openid.
        Map<?, ?> failed = new Gson().fromJson(Game.sent("quickLoginBack").get(1), Map.class);
        assertEquals(1.0, failed.get("fail"));
        assertEquals("", failed.get("openid"));

        // Removing the cached account leaves only the guest path, whose account is the MD5 of the
        // stored device id.
        SharedDataUtil.remove("user_data");
        Game.call("quicklogin", "{\"type\":11,\"openid\":\"g4\"}");
        Game.next(SingleLoginActivity.class);
        Map<?, ?> guest = new Gson().fromJson(Game.sent("quickLoginBack").get(2), Map.class);
        assertEquals("g4", guest.get("openid"));
        assertEquals(IDUtil.md5(SharedDataUtil.get("GM_USER_UNIQUE_ID")),
                ((Map<?, ?>) guest.get("userinfo")).get("sns_account"));
    }
}
