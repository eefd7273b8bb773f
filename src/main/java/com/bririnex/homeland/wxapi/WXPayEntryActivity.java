/*
 * Receives WeChat SDK payment results. Both launch paths hand the intent to IWXAPI.handleIntent.
 * onResp turns a payment result into a CallBackManager or PayErrorEvent report, and the activity
 * then always closes.
 */
package com.bririnex.homeland.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixrevo.main.TranslucentActivity;
import com.global.sdk.base.GMActionCode;
import com.global.sdk.base.PayErrorEvent;
import com.global.sdk.manager.CallBackManager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DataMode;

import org.json.JSONObject;

/**
 * 微信支付回调
 *
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private final String TAG = "WXPayEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, DataMode.wxAppID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are only logged. Unlike onResp, onReq never calls finish.
        Log.i(TAG, "微信支付baseReq = " + new Gson().toJson(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "微信支付 = " + new Gson().toJson(baseResp));
        Log.i(TAG, "微信支付回调type = " + baseResp.getType());
        // Runs before the type check, so TranslucentActivity closes for every response type, not
        // just payments.
        TranslucentActivity.doFinish(); //结束微信的透明activity
        // Only type 5 is reported. Success sends an empty JSONObject, cancel sends no data, and
        // any other code goes to PayErrorEvent.onFail with errCode and errStr. Every other
        // response type is dropped.
        if (baseResp.getType() == 5) { //支付回调
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) { //支付成功
                CallBackManager.makeCallBack(GMActionCode.ACTION_PAY_SUCC,new JSONObject());
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { //支付取消
                CallBackManager.makeCallBack(GMActionCode.ACTION_PAY_CANCEL);
            } else {
                PayErrorEvent.onFail(baseResp.errCode, "微信支付回调失败" + baseResp.errStr);
            }
        }
        finish();
    }
}
