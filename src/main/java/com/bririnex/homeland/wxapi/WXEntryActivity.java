/*
 * Receives WeChat SDK callbacks for login and share. onCreate and onNewIntent pass the launching
 * intent to IWXAPI.handleIntent, which then calls onReq or onResp. Share results are reported
 * through CallBackManager. A successful login carries a one-time code that is exchanged over HTTP
 * for tokens, and MyHandler then fetches the user profile and reports it to SingleLoginFragment.
 * The activity finishes as soon as onResp returns, so the network replies are handled by the
 * static handler and the static wx_openid, and the token step must store the openid before the
 * profile step reads it.
 */
package com.bririnex.homeland.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.taptap.TapTap;
import com.common.wx.WXSdk;
import com.bririnex.homeland.R;
import com.ixrevo.main.MainActivity;
import com.ixrevo.main.TranslucentActivity;
import com.global.sdk.base.GMActionCode;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.ui.login.SingleLoginFragment;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DataMode;
import com.util.ObjectUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.uikit.NetworkUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    /**
     * Written by the token step (what 1) and read by the profile step (what 4). It is static
     * because the activity has already finished by then.
     */
    private static String wx_openid;
    private static MyHandler handler; //用于处理微信回调信息，包括token

      @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The false argument is the SDK factory's checkSignature flag.
        api = WXAPIFactory.createWXAPI(this, DataMode.wxAppID, false);
        
        // Recreated on every onCreate, so later network replies go to a handler bound to the
        // newest instance.
        handler = new MyHandler(this);

    	 // finish is only called from onReq and onResp, so if handleIntent throws here and no
    	 // callback runs, the activity stays open.
    	 try {
             //取得从微信启动本应用的intent
             Intent intent = getIntent();
             api.handleIntent(intent, this);
         } catch (Exception e) {
             e.printStackTrace();
         }
        
        
    }

    

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Keeps getIntent in step with the newest launch. The SDK then dispatches the same way as
        // in onCreate.
        setIntent(intent);
        //处理从微信得到的intent
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are only logged, and the activity closes without acting on
		// them.
		Log.e("ExpressView", "onReq==========" + req.getType()+"--" + req.toString());
		req.getType();
		finish();
	}

	@Override
	public void onResp(final BaseResp resp) {
		Log.e("ExpressView", "onResp==========" + resp.getType()+"--" + resp.toString());
		// result holds a string resource id chosen from errCode. Only the login paths use it: they
		// show it as a tip and append the numeric id to the failure message.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = R.string.errcode_unsupported;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		
		// Share responses are settled here and return early, so the checks below only ever see
		// login or other response types. TranslucentActivity is closed as well as this activity.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
			//分享
		
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				Log.d("ExpressView", "分享成功");
				
				CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_SUCCESS,null);
			}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
				Log.d("ExpressView", "分享取消");
				CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_CANCEL,null);
			}else{
				Log.d("ExpressView", "分享失败");
				CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_FAILED,null);
			}
			TranslucentActivity.doFinish();
			finish();
			return;
		}
		
		// For a failed login, a tip is always shown. A user cancel is then reported as LoginCancel
		// and every other error code as LoginFail, both with the same first argument 12 used by
		// every SingleLoginFragment call in this file.
		if(resp.errCode!=BaseResp.ErrCode.ERR_OK){
			
			if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){	
				
				ObjectUtil.showTips(result);
				if (resp.errCode!=BaseResp.ErrCode.ERR_USER_CANCEL){
					SingleLoginFragment.LoginFail(12,"weixin login fail, code=" + resp.errCode+",msg="+result, false);
				}
				if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					SingleLoginFragment.LoginCancel(12,"weixin login cancel",false);
				}
				
			}
			
			if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
				if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_CANCEL,null);
				}else{
					CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_SUCCESS,null);
				}
		
			}
			
			finish();
			return;
		}
		
		
		// On a successful login, the code from SendAuth.Resp is put into the access_token URL
		// together with the app id and app secret. sendWxAPI posts the reply to handler with what
		// 1, and the activity finishes without waiting for it.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			String code = ((SendAuth.Resp)resp).code;
			
			final String str = String.format(DataMode.wxApiHost + "/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", 
					DataMode.wxAppID,DataMode.wxAppSecret,code);
			NetworkUtil.sendWxAPI(handler,str ,1);
		}
		
		
	
		finish();
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}
	
	/**
	 * Runs the two-step login chain. what 1 parses the token reply and either hands the tokens to
	 * TapTap or requests the profile with what 4. what 4 builds the user map and reports success
	 * or failure. The activity is held only weakly, so a pending message does not keep a finished
	 * activity alive.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

		public MyHandler(WXEntryActivity activity) {
			this.wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			

			Log.e("ExpressView", "handleMessage==========" + msg.toString());
	
			Bundle b = msg.getData();

			switch (msg.what) {
			case 1:
				try {
					
					String s =b.getString("result");
	            	Gson gson = new Gson();
					// Parsing into a raw Map makes Gson return Doubles for numbers. A missing key
					// gives null, which String.valueOf turns into the text "null" that the profile
					// step later tests for.
					Map<String, Object> map = gson.fromJson(s,Map.class);

					wx_openid=String.valueOf(map.get("openid"));
					String access_token=String.valueOf(map.get("access_token"));
					String refresh_token=String.valueOf(map.get("refresh_token"));
					// Expiry is the current time in seconds plus 2592000, which is 30 days.
					// Nothing in the reply is read to set it.
					DataMode.refresh_token_overtime = (int) (System.currentTimeMillis() / 1000) + 2592000;
					
					String scope=String.valueOf(map.get("scope"));

					//Tap平台快捷方式
					if(WXSdk.useTap){
						TapTap.getInstance().login_wx(wx_openid,access_token,refresh_token);
						return;
					}

					//----------------取到token和openid,获取信息-------------------------------------------
					final String str = String.format(DataMode.wxApiHost + "/sns/userinfo?access_token=%s&openid=%s", access_token,wx_openid);
					NetworkUtil.sendWxAPI(handler, str,4);

				}catch (Exception e){
					Log.i("error:",e.toString());
				}


				break;
			
			case 4: //触发其他需要等微信数据后的事件
				Gson gson = new Gson();
				Map<String, Object> map = gson.fromJson(b.getString("result"),Map.class);
				
				
				// The nickname is re-encoded in the charset getcode picks and decoded as UTF-8.
				// For example, "abc" round-trips under GB2312 first and decodes unchanged. If the
				// conversion throws, the empty catch keeps the raw nickname.
				String csCode=getcode(String.valueOf(map.get("nickname")));
				String nick = String.valueOf(map.get("nickname"));
		        try {
		            nick = new String(nick.getBytes(csCode), "utf-8");
		        } catch (Exception e) {
		        }
		        
				String figureurl=String.valueOf(map.get("headimgurl"));
				
				int gender = 0;
				try {
					// sex arrives as a Double such as 1.0, so it is parsed as a double and
					// truncated to 1. A missing key yields "null", which throws
					// NumberFormatException and leaves gender at 0.
					gender=(int) Double.parseDouble(String.valueOf((map.get("sex"))));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				
				String province = String.valueOf((map.get("province")));
				String city = String.valueOf((map.get("city")));
				String country =  String.valueOf((map.get("country")));
				
				// unionid becomes the uuid passed to LoginSuccess. The openid from the token step
				// goes into the user map as glOpenid.
				String uuid=String.valueOf(map.get("unionid"));
				Map<String, Object> user = new HashMap<String, Object>();
				user.put("nick", nick);
				user.put("figureurl", figureurl);
				user.put("gender", gender);
				user.put("glOpenid",""+wx_openid);
				
				// If MainActivity.activity is null, neither success nor failure is reported.
				if(MainActivity.activity == null)
					return ;
				
				// Both fields reading "null" means the reply had neither key. That case is
				// reported as LoginFail with the raw reply text.
				if(nick.equals("null") && figureurl.equals("null"))
				{
					ObjectUtil.showTips(R.string.errcode_unsupported);
					SingleLoginFragment.LoginFail(12,"result:" + b.getString("result"), false);
					break;
				}
				
				SingleLoginFragment.LoginSuccess(12,uuid,user);
				break;
			default:
				break;
			}


		}
	}
	
	
	/**
	 * Returns the first charset in the list for which encoding and then decoding gives back the
	 * same string, or "" if none does. Charsets that throw are skipped by the empty catch. GB2312
	 * is tried first, so any text it can represent, plain ASCII included, yields GB2312.
	 */
	private static String getcode(String content){
        String[] charsets = {"GB2312","ISO-8859-1", "UTF-8", "GBK", "Big5", "UTF-16LE", "Shift_JIS", "EUC-JP" };
        for (int i = 0; i < charsets.length; i++) {
            try {
                if (content.equals(new String(content.getBytes(charsets[i]),charsets[i]))) {
                    return charsets[i];
                }
            }catch (Exception e) {

            }
        }
		return "";
    }
}
