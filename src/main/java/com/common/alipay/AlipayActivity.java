/*
 * Runs one Alipay payment. show passes the signed order string in the intent, and onCreate calls
 * PayTask.payV2 on a worker thread. The result map comes back to onPayResult on the UI thread.
 * onPayResult turns resultStatus into the SDK callbacks and always finishes the activity, so the
 * screen lasts only as long as one payment.
 */
package com.common.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.global.sdk.base.GMActionCode;
import com.global.sdk.base.PayErrorEvent;
import com.global.sdk.manager.CallBackManager;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

/**
 * 支付宝支付：把服务端签好的订单串交给支付宝，结果按微信支付的方式回调
 * (200 成功, 201 取消, 202 失败 through PayErrorEvent), then the activity closes.
 */
public class AlipayActivity extends Activity {
    private static final String TAG = "AlipayActivity";
    public static final String EXTRA_ORDER_INFO = "orderInfo";

    public static void show(Activity activity, String orderInfo) {
        Intent intent = new Intent(activity, AlipayActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String orderInfo = getIntent().getStringExtra(EXTRA_ORDER_INFO);
        // payV2 blocks until the pay ends, so it must not run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(AlipayActivity.this);
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                // The callbacks and finish run back on the UI thread, where the activity's
                // lifecycle calls are made.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(Map<String, String> result) {
        Log.i(TAG, "支付宝支付 = " + new Gson().toJson(result));
        String resultStatus = result.get("resultStatus");
        if ("9000".equals(resultStatus)) { //支付成功
            CallBackManager.makeCallBack(GMActionCode.ACTION_PAY_SUCC, new JSONObject());
        } else if ("6001".equals(resultStatus)) { //支付取消
            CallBackManager.makeCallBack(GMActionCode.ACTION_PAY_CANCEL);
        } else {
            // Any other status is reported as its number, so "4000" becomes 4000. A status that is
            // missing or not numeric makes parseInt throw, and it is reported as -1.
            int code = -1;
            try {
                code = Integer.parseInt(resultStatus);
            } catch (NumberFormatException e) {
                Log.e(TAG, "resultStatus:" + resultStatus);
            }
            PayErrorEvent.onFail(code, "支付宝支付回调失败" + result.get("memo"));
        }
        finish();
    }
}
