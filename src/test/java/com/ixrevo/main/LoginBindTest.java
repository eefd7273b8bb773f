/*
 * Checks loginBind against a TapTap user whose login answer and profile are set in setUp before
 * each start. bind sends the request, lets SingleLoginActivity run, and parses the latest
 * nativeSendJS value under loginBind. A plain bind answers the account without storing it, while
 * login set to 1 also stores user_data. Failure and cancel answer with fail codes and send nothing
 * under loginFail.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;

import com.global.sdk.ui.login.SingleLoginActivity;
import com.google.gson.Gson;
import com.tapsdk.bootstrap.account.TDSUser;
import com.util.IDUtil;
import com.util.SharedDataUtil;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: loginBind binds (or, with "login", signs in) a TapTap account and answers under nativeSendJS loginBind. */
@RunWith(RobolectricTestRunner.class)
public class LoginBindTest {

    @Before
    public void setUp() throws Exception {
        // Logging out first makes each test begin with no current TapTap user.
        TDSUser.logOut();
        // CANCEL is only the default here; each test sets the decision it needs before calling
        // bind.
        TDSUser.loginDecision = TDSUser.CANCEL;
        TDSUser.userObjectId = "obj1";
        TDSUser.userNickname = "Tapper";
        TDSUser.userUnionid = "un1";
        TDSUser.userOpenid = "op1";
        Game.startAgreed();
    }

    private static Map<?, ?> bind(String request) {
        Game.call("loginBind", request);
        Game.next(SingleLoginActivity.class);
        Game.idle();
        List<Object> replies = Game.values("loginBind");
        // The value is itself a JSON string, so it is parsed a second time. If no reply came,
        // get(size - 1) throws instead of returning null.
        return new Gson().fromJson((String) replies.get(replies.size() - 1), Map.class);
    }

    @Test
    public void bindAnswersTheAccountAndLoginAlsoStoresIt() throws Exception {
        TDSUser.loginDecision = TDSUser.APPROVE;
        Map<?, ?> bound = (Map<?, ?>) bind("{\"type\":11}").get("userinfo");
        assertEquals("Tapper", bound.get("nick"));
        // Gson gives 11.0 as a Double. The account id is the MD5 of the TapTap unionid.
        assertEquals(11.0, bound.get("sns_platform"));
        assertEquals(IDUtil.md5("un1"), bound.get("sns_account"));
        assertEquals("", SharedDataUtil.get("user_data"));

        Map<?, ?> signedIn = (Map<?, ?>) bind("{\"type\":11,\"login\":1}").get("userinfo");
        assertEquals("Tapper", signedIn.get("nick"));
        assertEquals(IDUtil.md5("un1"), SharedDataUtil.getMap("user_data").get("uid"));
        // Each bind call sends one reply, so the two binds give exactly two.
        assertEquals(2, Game.values("loginBind").size());
    }

    @Test
    public void failureAndCancelAnswerWithTheFailCode() throws Exception {
        TDSUser.loginDecision = TDSUser.ERROR;
        Map<?, ?> failed = bind("{\"type\":11}");
        // fail 2 marks an error, answered with errorCode -1 and gm88_id "0"; the cancel below
        // answers fail 3.
        assertEquals(2.0, failed.get("fail"));
        assertEquals(-1.0, failed.get("errorCode"));
        assertEquals("0", failed.get("gm88_id"));

        TDSUser.loginDecision = TDSUser.CANCEL;
        assertEquals(3.0, bind("{\"type\":11}").get("fail"));
        assertEquals(0, Game.sent("loginFail").size());
    }
}
