/*
 * Drives carrier one-tap sign-in from loginwx type 10. The login screen opens and the carrier SDK
 * shows its auth page. On a tap, the token is posted to a validation URL that points at a local
 * HttpServer. RichAuth's static operatorType, decision and token choose what the SDK reports.
 * setUp sets operatorType "1" with token tok1, and tearDown puts back operatorType "0",
 * DECISION_BACK and the saved validation URL.
 */
package com.common.phoneauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.global.sdk.ui.login.SingleLoginActivity;
import com.ixrevo.main.Game;
import com.rich.oauth.R;
import com.rich.oauth.core.RichAuth;
import com.sun.net.httpserver.HttpServer;
import com.util.DataMode;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15: carrier one-tap sign-in through loginwx type 10; the number validation is a local server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * Saved when the test instance is built, so tearDown can undo a test's change to this static
     * URL.
     */
    private final String validateUrl = DataMode.phoneValidateUrl;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        RichAuth.operatorType = "1";
        RichAuth.decision = RichAuth.DECISION_NONE;
        RichAuth.token = "tok1";
        Game.startAgreed();
    }

    @After
    public void tearDown() {
        RichAuth.operatorType = "0";
        RichAuth.decision = RichAuth.DECISION_BACK;
        DataMode.phoneValidateUrl = validateUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    /** loginwx type 10 up to the auth page shown by the carrier SDK. */
    private static void openAuthPage() throws InterruptedException {
        Game.call("loginwx", "{\"type\":10}");
        Game.next(SingleLoginActivity.class);
        // The page may appear after the call returns, so this waits until getOauthPage is
        // non-null.
        Game.await(() -> RichAuth.getInstance().getOauthPage() != null);
    }

    @Test
    public void tokenIsValidatedAndThePhoneSignsIn() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request as the URI and the body joined by one space. The test splits them
        // apart again below.
        server.createContext("/validate", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                asked.add(exchange.getRequestURI() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Replies result 0 with a mobile number. The nickname checked below is built from its
            // last four digits, 5678.
            byte[] bytes = "{\"result\":0,\"mobile\":\"13812345678\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        DataMode.phoneValidateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/validate";

        openAuthPage();
        assertNotNull(RichAuth.getInstance().getOauthPage().findViewById(R.id.cmcc_ouath_navi_return));
        RichAuth.getInstance().getLoginButton().performClick();
        Game.await(() -> !Game.sent("loginBack").isEmpty());

        // The limit of 2 keeps any spaces inside the JSON body intact.
        String[] request = asked.get(0).split(" ", 2);
        // sdkappid travels in the query string, while token and carrier travel in the JSON body.
        assertTrue(request[0].startsWith("/validate?sdkappid="));
        JSONObject body = new JSONObject(request[1]);
        assertEquals("tok1", body.getString("token"));
        // The carrier value is operatorType "1" from setUp.
        assertEquals("1", body.getString("carrier"));
        Map<?, ?> info = (Map<?, ?>) Game.last("loginBack").get("userinfo");
        assertEquals("手机5678", info.get("nick"));
        assertEquals("13812345678", info.get("phone"));
        assertEquals(10.0, info.get("sns_platform"));
        // After success the auth page closes too, possibly later, hence the wait.
        Game.await(() -> RichAuth.getInstance().getOauthPage() == null);
    }

    @Test
    public void noSimFailsAndLeavingThePageCancels() throws Exception {
        RichAuth.operatorType = "0";
        Game.call("loginwx", "{\"type\":10}");
        Game.next(SingleLoginActivity.class);
        // With operatorType "0" no auth page opens: the player sees this toast and the game gets
        // fail 2 for platform 10.
        assertTrue(ShadowToast.showedToast("未检测到手机卡，无法使用本机号码登录"));
        assertEquals(2.0, Game.last("loginFail").get("fail"));
        assertEquals(10.0, Game.last("loginFail").get("platform"));

        RichAuth.operatorType = "1";
        openAuthPage();
        RichAuth.getInstance().getOauthPage().findViewById(R.id.cmcc_ouath_navi_return).performClick();
        // The return button closes the page at once and reports fail 3.
        assertNull(RichAuth.getInstance().getOauthPage());
        assertEquals(3.0, Game.last("loginFail").get("fail"));

        openAuthPage();
        RichAuth.getInstance().getOauthPage().onBackPressed();
        assertEquals(3.0, Game.last("loginFail").get("fail"));
        // A back press also cancels with fail 3, which makes three failures for the three
        // attempts.
        assertEquals(3, Game.sent("loginFail").size());
    }
}
