/*
 * Checks a guest quicklogin with WeChat installed. The request opens SingleLoginActivity, which
 * sends exactly one quickLoginBack reply and finishes. The reply carries the game's openid, Weixin
 * as the only share app and a user built from the stored device id. No account is stored and no
 * loginBack is sent.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.global.sdk.ui.login.SingleLoginActivity;
import com.google.gson.Gson;
import com.util.IDUtil;
import com.util.SharedDataUtil;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: a guest quick login answers with the game's openid, the installed share apps and a device account. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginRepliesAndStoresNothing() throws Exception {
        // Installed before the start, so the app sees the package and lists Weixin in shareList.
        Game.install("com.tencent.mm");
        Game.startAgreed();

        Game.call("quicklogin", "{\"type\":6,\"openid\":\"game-7\",\"isGuest\":1}");
        SingleLoginActivity screen = Game.next(SingleLoginActivity.class);

        List<String> replies = Game.sent("quickLoginBack");
        assertEquals(1, replies.size());
        Map<?, ?> reply = new Gson().fromJson(replies.get(0), Map.class);
        assertEquals("game-7", reply.get("openid"));
        assertEquals(Collections.singletonList("Weixin"), reply.get("shareList"));
        Map<?, ?> userinfo = (Map<?, ?>) reply.get("userinfo");
        String guid = SharedDataUtil.get("GM_USER_UNIQUE_ID");
        // The guest account is the MD5 of the stored GM_USER_UNIQUE_ID, and the device field
        // carries that id unhashed.
        assertEquals(IDUtil.md5(guid), userinfo.get("sns_account"));
        assertEquals(guid, userinfo.get("device")); // no OAID on this device
        assertTrue(screen.isFinishing());
        assertEquals("", SharedDataUtil.get("user_data"));
        assertTrue(Game.sent("loginBack").isEmpty());
    }
}
