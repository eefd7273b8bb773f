/*
 * Runs the game's "pay" call with a WeChat order and checks the reply keyed "pay".
 * payThroughWeChat follows the full round: the call starts WXPayEntryActivity's intent and a
 * TranslucentActivity cover. That intent is then built into the entry activity as WeChat's answer,
 * and both screens must finish. The answer's code comes from WXAPIFactory.payErrCode, which is
 * reset to user-cancel after each test. A missing WeChat app gets an answer at once, with a toast
 * and no activity started.
 */
package com.common.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.bririnex.homeland.wxapi.WXPayEntryActivity;
import com.ixrevo.main.Game;
import com.ixrevo.main.TranslucentActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18: WeChat pay from the game's "pay" call to the {"key":"pay"} reply. */
@RunWith(RobolectricTestRunner.class)
public class WXPayTest {
    /**
     * productId and channel sit beside orderinfo; only orderinfo's fields are copied onto the
     * PayReq, with attach becoming extData.
     */
    private static final String ORDER = "{\"productId\":\"p1\",\"channel\":\"1\",\"orderinfo\":{\"appid\":\"wxa\","
            + "\"partnerid\":\"m1\",\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\","
            + "\"timestamp\":\"1700000000\",\"attach\":\"at1\",\"sign\":\"sg1\"}}";

    @After
    public void tearDown() {
        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    }

    /** The game pays; the cover screen shows, WeChat answers its entry activity, the cover closes. */
    private static Map<?, ?> payThroughWeChat() {
        Game.call("pay", ORDER);
        // The intent meant for WeChat's answer is the next activity started; the cover screen is
        // taken separately through Game.next.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        TranslucentActivity cover = Game.next(TranslucentActivity.class);
        // setup runs the entry activity's whole start, so it handles the answer and finishes
        // within this line.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(cover.isFinishing());
        List<Map<?, ?>> replies = Game.replies("pay");
        // Replies pile up across calls in one test, so the latest one belongs to this payment.
        return replies.get(replies.size() - 1);
    }

    @Test
    public void paidOrderReachesTheGame() throws Exception {
        Game.startAgreed();
        Game.install("com.tencent.mm");
        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK;

        Map<?, ?> reply = payThroughWeChat();
        // ERR_OK gives value 1, with no errorno key at all.
        assertEquals(1.0, reply.get("value"));
        assertFalse(reply.containsKey("errorno"));
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        assertEquals("wxa", req.appId);
        assertEquals("m1", req.partnerId);
        assertEquals("pp1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("n1", req.nonceStr);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("at1", req.extData);
        assertEquals("sg1", req.sign);
        // Exactly one reply for the one payment.
        assertEquals(1, Game.replies("pay").size());
    }

    @Test
    public void missingWeChatCancelAndFailureReachTheGame() throws Exception {
        Game.startAgreed();
        Game.call("pay", ORDER);
        Map<?, ?> missing = Game.replies("pay").get(0);
        // Without WeChat the answer is value -2 with errorno -9999, and nothing is started.
        assertEquals(-2.0, missing.get("value"));
        assertEquals(-9999.0, missing.get("errorno"));
        assertEquals("请先安装微信再支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Game.install("com.tencent.mm");
        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Map<?, ?> cancelled = payThroughWeChat();
        // A user cancel gives -1 without errorno; any other failure gives -2 with WeChat's own
        // code as errorno, -1 below.
        assertEquals(-1.0, cancelled.get("value"));
        assertFalse(cancelled.containsKey("errorno"));

        WXAPIFactory.payErrCode = -1;
        Map<?, ?> failed = payThroughWeChat();
        assertEquals(-2.0, failed.get("value"));
        assertEquals(-1.0, failed.get("errorno"));
        // Three pay calls, three replies, the missing-app one included.
        assertEquals(3, Game.replies("pay").size());
    }
}
