/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): creates the IWXAPI and plays the WeChat app.
 * Not the real SDK; nothing leaves the device.
 *
 * sendReq plays what WeChat would do: when WeChat (com.tencent.mm) is installed, it keeps the request in lastReq
 * and, on the main looper, starts the app's own "<package>.wxapi.WXEntryActivity" (sign-in, share) or
 * "<package>.wxapi.WXPayEntryActivity" (pay) with the answer in the intent's extras (EXTRA_*). The entry activity's
 * handleIntent turns those extras into SendAuth.Resp / SendMessageToWX.Resp / PayResp and calls its onResp.
 * The player's decisions are the public static settings below; each defaults to the refusal (cancelled, -2). */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    /** The player's answer to a sign-in request (BaseResp.ErrCode): 0 approve, -2 cancel, -4 deny, -5 unsupported. */
    public static volatile int authErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    /** The code WeChat hands back with an approved sign-in. */
    public static volatile String authCode;
    /** The player's answer to a share: 0 shared, -2 cancelled, other = failed. */
    public static volatile int shareErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    /** The answer to a pay: 0 paid, -2 cancelled, other = failed. */
    public static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    /** What the installed WeChat reports from getWXAppSupportAPI (0 when WeChat is not installed). */
    public static volatile int supportApi;
    /** The last request handed to WeChat. */
    public static volatile BaseReq lastReq;

    /** Extras of the intent WeChat sends to the entry activities. */
    public static final String EXTRA_TYPE = "wx_stand_in_type";
    public static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    public static final String EXTRA_ERR_STR = "wx_stand_in_err_str";
    public static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";
    public static final String EXTRA_CODE = "wx_stand_in_code";
    public static final String EXTRA_STATE = "wx_stand_in_state";

    /**
     * This stub ignores appId and checkSignature and builds a new object on every call, while the
     * real factory ties the returned API to the given app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Registers nothing and always returns true in this stub, while the real call
            // registers the app id with WeChat and can fail.
            Log.d(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getApplicationInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? supportApi : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            lastReq = req;
            Log.d(TAG, "sendReq type " + req.getType());
            final Intent intent = new Intent();
            String entry = ".wxapi.WXEntryActivity";
            // Only sign-in, share and pay get an answer here; any other request returns true and
            // opens nothing, whereas the real SDK hands it to WeChat.
            if (req instanceof SendAuth.Req) {
                intent.putExtra(EXTRA_ERR_CODE, authErrCode);
                intent.putExtra(EXTRA_CODE, authCode);
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                intent.putExtra(EXTRA_ERR_CODE, shareErrCode);
            } else if (req instanceof PayReq) {
                intent.putExtra(EXTRA_ERR_CODE, payErrCode);
                entry = ".wxapi.WXPayEntryActivity";
            } else {
                // e.g. the customer-service chat: WeChat opens it and sends no answer.
                return true;
            }
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else if (type == 5) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
