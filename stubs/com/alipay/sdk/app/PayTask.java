/* Stand-in for the Alipay SDK's PayTask (billing): answers unpaid unless a test sets it. Not the real SDK. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * What the pay ends with, as the map's "resultStatus": "9000" paid, "6001" cancelled by the
     * player (the default), any other value a failure with that code.
     */
    public static volatile String resultStatus = "6001";
    /** The order string of the last payV2 call; null before any. */
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once with "resultStatus" = the setting and a "memo" that describes it.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Answers at once from the static setting in this stub, unlike Alipay's SDK, whose payV2
        // blocks while the player pays.
        lastOrderInfo = orderInfo;
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        if ("9000".equals(status)) {
            result.put("memo", "");
        } else if ("6001".equals(status)) {
            result.put("memo", "用户中途取消");
        } else {
            result.put("memo", "支付失败 " + status);
        }
        return result;
    }
}
