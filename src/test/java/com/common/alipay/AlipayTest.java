/*
 * Sends the game's pay call with channel "2" through AlipayActivity and checks the reply the game
 * receives for each Alipay resultStatus. PayTask.resultStatus and lastOrderInfo are static, so
 * tearDown puts resultStatus back to "6001" after each test.
 */
package com.common.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alipay.sdk.app.PayTask;
import com.ixrevo.main.Game;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: Alipay from the game's "pay" call with channel "2" to the {"key":"pay"} reply. */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
    private static final String ORDER_INFO = "app_id=2021&biz_content=p1&sign=s1";

    @After
    public void tearDown() {
        PayTask.resultStatus = "6001";
    }

    /** The game pays; the Alipay screen hands the order to Alipay, answers the game and closes. */
    private static Map<?, ?> payWithAlipay(String resultStatus) throws InterruptedException {
        PayTask.resultStatus = resultStatus;
        // Counting the replies first lets the helper pick out this call's reply even after earlier
        // payments in the same test.
        int before = Game.replies("pay").size();
        Game.call("pay", "{\"productId\":\"p1\",\"channel\":\"2\",\"orderinfo\":\"" + ORDER_INFO + "\"}");
        AlipayActivity page = Game.next(AlipayActivity.class);
        // Blocks until the page is finishing before any reply is counted.
        Game.await(page::isFinishing);
        // The exact orderinfo string from the game must reach PayTask unchanged.
        assertEquals(ORDER_INFO, PayTask.lastOrderInfo);
        List<Map<?, ?>> replies = Game.replies("pay");
        assertEquals(before + 1, replies.size());
        return replies.get(before);
    }

    @Test
    public void paidOrderReachesTheGame() throws Exception {
        Game.startAgreed();
        Map<?, ?> reply = payWithAlipay("9000");
        // Status 9000 gives value 1 and no errorno.
        assertEquals(1.0, reply.get("value"));
        assertFalse(reply.containsKey("errorno"));
    }

    @Test
    public void cancelAndFailureReachTheGame() throws Exception {
        Game.startAgreed();
        Map<?, ?> cancelled = payWithAlipay("6001");
        // Status 6001 counts as a cancel: value -1 and no errorno.
        assertEquals(-1.0, cancelled.get("value"));
        assertFalse(cancelled.containsKey("errorno"));

        Map<?, ?> failed = payWithAlipay("4000");
        assertEquals(-2.0, failed.get("value"));
        // Status 4000 gives value -2, and the status itself is echoed as errorno 4000.
        assertEquals(4000.0, failed.get("errorno"));
    }
}
