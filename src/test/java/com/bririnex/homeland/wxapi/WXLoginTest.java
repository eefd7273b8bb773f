/*
 * Drives WeChat sign-in from the game's loginwx call with type 12, through SingleLoginActivity and
 * WXEntryActivity. The WeChat API host points at a local HttpServer. WXAPIFactory.authErrCode and
 * authCode choose the authorization result. The tests check the requests made, the loginBack
 * payload and the loginFail codes. tearDown restores the static host and stops the server.
 */
package com.bririnex.homeland.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.global.sdk.ui.login.SingleLoginActivity;
import com.google.gson.Gson;
import com.ixrevo.main.Game;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DataMode;
import com.util.IDUtil;
import com.util.SharedDataUtil;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14: WeChat sign-in through loginwx type 12; the WeChat API is a local server. */
@RunWith(RobolectricTestRunner.class)
public class WXLoginTest {
    /**
     * Captured when the test instance is built, so tearDown can put back the host that a test
     * overwrote.
     */
    private final String host = DataMode.wxApiHost;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from authorization result -2, and only the approval test switches it
        // to 0.
        WXAPIFactory.authErrCode = -2;
        Game.startAgreed();
    }

    @After
    public void tearDown() {
        DataMode.wxApiHost = host;
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Sends the type 12 request, then steps through SingleLoginActivity and WXEntryActivity in
     * that order.
     */
    private static void signIn() {
        Game.call("loginwx", "{\"type\":12}");
        Game.next(SingleLoginActivity.class);
        Game.next(WXEntryActivity.class);
    }

    @Test
    public void approvedSignInFetchesTokenAndProfile() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when wxApiHost is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // One context answers both requests: a path ending in access_token gets the token
            // reply, and any other /sns/ path gets the profile.
            String body = exchange.getRequestURI().getPath().endsWith("access_token")
                    ? "{\"openid\":\"wo1\",\"access_token\":\"at1\",\"refresh_token\":\"rt1\",\"scope\":\"snsapi_userinfo\"}"
                    : "{\"openid\":\"wo1\",\"nickname\":\"微信玩家\",\"headimgurl\":\"https://img.example/h.png\","
                    + "\"sex\":1,\"unionid\":\"wu1\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        DataMode.wxApiHost = "http://127.0.0.1:" + server.getAddress().getPort();
        Game.install("com.tencent.mm");
        WXAPIFactory.authErrCode = 0;
        WXAPIFactory.authCode = "code1";

        signIn();
        // Waits for loginBack because the token and profile requests complete off the test thread.
        Game.await(() -> !Game.sent("loginBack").isEmpty());

        assertTrue(asked.get(0).startsWith("/sns/oauth2/access_token?appid="));
        assertTrue(asked.get(0).endsWith("&code=code1&grant_type=authorization_code"));
        // The profile request uses at1 and wo1 from the token reply, which shows the two calls are
        // chained.
        assertEquals("/sns/userinfo?access_token=at1&openid=wo1", asked.get(1));
        Map<?, ?> reply = new Gson().fromJson(Game.sent("loginBack").get(0), Map.class);
        Map<?, ?> info = (Map<?, ?>) reply.get("userinfo");
        assertEquals("微信玩家", info.get("nick"));
        assertEquals("https://img.example/h.png", info.get("figureurl"));
        // Gson reads JSON numbers in a raw Map as Double, hence 1.0 and 12.0.
        assertEquals(1.0, info.get("gender"));
        assertEquals(12.0, info.get("sns_platform"));
        // The account is the MD5 of unionid wu1, not of openid wo1.
        assertEquals(IDUtil.md5("wu1"), info.get("sns_account"));
        assertEquals(12.0, SharedDataUtil.getMap("user_data").get("logintype"));
    }

    @Test
    public void notInstalledCancelUnsupportedAndDeniedFail() {
        // WeChat is not installed yet, so the flow stops at the login screen with a toast and fail
        // 2 for platform 12.
        Game.call("loginwx", "{\"type\":12}");
        Game.next(SingleLoginActivity.class);
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        assertEquals(2.0, Game.last("loginFail").get("fail"));
        assertEquals(12.0, Game.last("loginFail").get("platform"));

        Game.install("com.tencent.mm");
        signIn();
        // With WeChat installed, setUp's result -2 gives fail 3.
        assertEquals(3.0, Game.last("loginFail").get("fail"));

        WXAPIFactory.authErrCode = -5;
        signIn();
        // Result -5 gives fail 2, the same code as the not-installed case.
        assertEquals(2.0, Game.last("loginFail").get("fail"));
        // Refused by the player (-4): a failure too.
        WXAPIFactory.authErrCode = -4;
        signIn();
        assertEquals(2.0, Game.last("loginFail").get("fail"));
        // Four attempts gave four failures and no loginBack at all.
        assertEquals(4, Game.sent("loginFail").size());
        assertTrue(Game.sent("loginBack").isEmpty());
    }
}
