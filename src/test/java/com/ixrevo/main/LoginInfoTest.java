/*
 * Follows one account from login to logout. Before any login, getLoginInfo answers an empty
 * object. After a TapTap login through loginwx it answers the stored user. update_openid then sets
 * DataMode.openid, and logout clears user_data and the current TapTap user. loginInfo sends the
 * request and reads the last nativeSendJS message, whose value is a JSON string that is parsed
 * again.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.global.sdk.ui.login.SingleLoginActivity;
import com.google.gson.Gson;
import com.tapsdk.bootstrap.account.TDSUser;
import com.util.DataMode;
import com.util.IDUtil;
import com.util.SharedDataUtil;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: getLoginInfo answers the stored account, update_openid sets the openid, logout forgets the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {

    /** The game asks getLoginInfo; the value sent back under nativeSendJS, parsed. */
    private static Map<?, ?> loginInfo() {
        Game.call("getLoginInfo", "11");
        Map<?, ?> message = Game.last("nativeSendJS");
        // Checking the key ensures the last nativeSendJS message is the getLoginInfo answer and
        // not some other message.
        assertEquals("getLoginInfo", message.get("key"));
        return new Gson().fromJson((String) message.get("value"), Map.class);
    }

    @Test
    public void storedAccountIsAnsweredUntilLogout() throws Exception {
        TDSUser.logOut();
        TDSUser.loginDecision = TDSUser.APPROVE;
        TDSUser.userObjectId = "obj1";
        TDSUser.userNickname = "Tapper";
        TDSUser.userAvatar = "https://img.example/a.png";
        TDSUser.userUnionid = "un1";
        Game.startAgreed();
        assertTrue(loginInfo().isEmpty());

        // With loginDecision APPROVE, the login completes as soon as SingleLoginActivity runs.
        Game.call("loginwx", "{\"type\":11}");
        Game.next(SingleLoginActivity.class);
        Map<?, ?> info = (Map<?, ?>) loginInfo().get("userinfo");
        assertEquals("Tapper", info.get("nick"));
        // figureurl carries the avatar and tapObjectid the TapTap object id.
        assertEquals("https://img.example/a.png", info.get("figureurl"));
        assertEquals("obj1", info.get("tapObjectid"));
        assertEquals(11.0, info.get("sns_platform"));
        assertEquals(IDUtil.md5("un1"), info.get("sns_account"));

        Game.call("update_openid", "game-42");
        assertEquals("game-42", DataMode.openid);

        Game.call("logout", "");
        assertEquals("", SharedDataUtil.get("user_data"));
        assertNull(TDSUser.currentUser());
        assertTrue(loginInfo().isEmpty());
    }
}
