/*
 * Drives the "loginwx" call with type 11 through SingleLoginActivity and checks each outcome the
 * TDSUser decision can produce. An approval sends loginBack with the profile and stores it under
 * "user_data". An approval with openAddiction first runs the anti-addiction startup and enterGame,
 * then adds the age range. A cancel or an error sends loginFail with a toast and stores nothing.
 * setUp signs out, fixes every profile field and resets the anti-addiction script before the game
 * starts, so no test depends on another.
 */
package com.common.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.global.sdk.ui.login.SingleLoginActivity;
import com.ixrevo.main.Game;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.bootstrap.account.TDSUser;
import com.util.IDUtil;
import com.util.SharedDataUtil;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J12: TapTap sign-in through loginwx type 11. */
@RunWith(RobolectricTestRunner.class)
public class TapTapLoginTest {

    @Before
    public void setUp() throws Exception {
        // Sign out first so no session from an earlier test survives into the profile set below.
        TDSUser.logOut();
        TDSUser.loginDecision = TDSUser.CANCEL;
        TDSUser.loginErrorCode = -1;
        TDSUser.userObjectId = "obj1";
        TDSUser.userNickname = "Tapper";
        TDSUser.userAvatar = "https://img.example/a.png";
        TDSUser.userOpenid = "op1";
        TDSUser.userUnionid = "un1";
        AntiAddictionUIKit.startupEvent = 1000;
        AntiAddictionUIKit.ageRange = -1;
        // calls accumulates across tests, and the plain sign-in asserts it stays empty, so it is
        // cleared here.
        AntiAddictionUIKit.calls.clear();
        Game.startAgreed();
    }

    /**
     * Issues the call, takes the login screen it opened and runs pending work so the sign-in
     * callbacks land before any assertion; the screen is returned so a test can check that it
     * finished.
     */
    private static SingleLoginActivity signIn(String request) {
        Game.call("loginwx", request);
        SingleLoginActivity screen = Game.next(SingleLoginActivity.class);
        Game.idle();
        return screen;
    }

    @Test
    public void approvedSignInReachesTheGameAndIsStored() {
        TDSUser.loginDecision = TDSUser.APPROVE;
        SingleLoginActivity screen = signIn("{\"type\":11}");

        Map<?, ?> info = (Map<?, ?>) Game.last("loginBack").get("userinfo");
        assertEquals("Tapper", info.get("nick"));
        assertEquals("https://img.example/a.png", info.get("figureurl"));
        // Numbers in the parsed reply come back as doubles, hence 0.0 and 11.0.
        assertEquals(0.0, info.get("gender"));
        assertEquals(11.0, info.get("sns_platform"));
        // sns_account is the md5 of the unionid "un1", not of the openid "op1" that is also set.
        assertEquals(IDUtil.md5("un1"), info.get("sns_account"));
        assertEquals("obj1", info.get("tapObjectid"));
        // agerange is only added when anti-addiction ran, which this request did not ask for.
        assertFalse(info.containsKey("agerange"));
        assertTrue(screen.isFinishing());
        assertTrue(AntiAddictionUIKit.calls.isEmpty());

        Map<?, ?> stored = SharedDataUtil.getMap("user_data");
        assertEquals(IDUtil.md5("un1"), stored.get("uid"));
        assertEquals(11.0, stored.get("logintype"));
        assertEquals("Tapper", ((Map<?, ?>) stored.get("info")).get("nick"));
    }

    @Test
    public void antiAddictionStartsUpAndEvent500LetsThePlayerIn() {
        TDSUser.loginDecision = TDSUser.APPROVE;
        AntiAddictionUIKit.startupEvent = 500;
        AntiAddictionUIKit.ageRange = 16;
        signIn("{\"type\":11,\"openAddiction\":true}");

        // With startupEvent 500 the sign-in goes on to enterGame, and the reply to the game waits
        // for both calls.
        assertEquals(Arrays.asList("startup", "enterGame"), AntiAddictionUIKit.calls);
        assertEquals("obj1", AntiAddictionUIKit.startupUserId);
        // The age range is kept in shared data under "taptap_age_range" and sent as agerange 16.0
        // in the same sign-in.
        assertEquals(16, SharedDataUtil.getInt("taptap_age_range", 0));
        Map<?, ?> info = (Map<?, ?>) Game.last("loginBack").get("userinfo");
        assertEquals(16.0, info.get("agerange"));
        assertEquals("Tapper", info.get("nick"));
    }

    @Test
    public void cancelReportsFail3AndAnErrorFail2() {
        signIn("{\"type\":11}");
        // A cancel gives fail 3 and the error below gives fail 2, both tagged with platform 11.
        assertEquals(3.0, Game.last("loginFail").get("fail"));
        assertEquals(11.0, Game.last("loginFail").get("platform"));
        assertTrue(ShadowToast.showedToast("登录已取消"));

        TDSUser.loginDecision = TDSUser.ERROR;
        signIn("{\"type\":11}");
        assertEquals(2.0, Game.last("loginFail").get("fail"));
        assertTrue(ShadowToast.showedToast("登录失败，请重试"));
        assertEquals(11.0, Game.last("loginFail").get("platform"));
        // Neither failure sends loginBack, and user_data stays the empty string.
        assertTrue(Game.sent("loginBack").isEmpty());
        assertEquals("", SharedDataUtil.get("user_data"));
    }
}
