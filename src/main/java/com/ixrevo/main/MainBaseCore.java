/*
 * Base activity that hosts the Egret native player and bridges it to Java. setExternalInterfaces
 * and setExtlInterfaceAfterInit register named callbacks the game's JavaScript can call, and the
 * loginSendToJS, quickLoginSendToJS and loginFailSendToJS methods send JSON back through
 * callExternalInterface. A splash image covers the content view until the player reports a running
 * state, then fades out. nativeAndroid must be assigned by a subclass before any registration or
 * send method runs. Permission and activity results are forwarded to UpdateManager or
 * ScreenRecordUtil.
 */
package com.ixrevo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.acngmhzc.gp.R;
import com.google.gson.Gson;
import com.util.DataMode;
import com.util.ScreenRecordUtil;
import com.util.SharedDataUtil;
import com.util.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.Util;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer.INativeInterface;

public class MainBaseCore extends Activity{
	
	private final String TAG = "MainBaseCore";
	
	/**
	 * Points at the most recently created instance. showWelcomImg and loginwx reach the content
	 * view and content resolver through it, so onCreate must have run first.
	 */
	public static MainBaseCore activity = null;
	public EgretNativeAndroid nativeAndroid;
	private ImageView _splashImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
	}
	
	/**
	 * Stays true until the fade-out ends and clears the field, not merely until it starts.
	 */
	public boolean isShowSplashing(){
		return _splashImageView != null;
	}
	
	/**
	 * The splash is added as the last child of android.R.id.content, so it draws over the views
	 * added before it.
	 */
	protected void showWelcomImg(){
		ViewGroup  rootLayout = activity.findViewById(android.R.id.content);  
		_splashImageView = new ImageView(this);    
	    _splashImageView.setBackgroundResource(R.drawable.splash);
	    rootLayout.addView(_splashImageView);
	}
	
	/**
	 * Fades from opaque to clear over 300 ms. The view is removed and the field cleared only in
	 * onAnimationEnd, and the null check there keeps a repeated end callback from removing the
	 * view twice.
	 */
	protected void hideWelcomeImg(){
		if( _splashImageView == null )
			return;
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);    
		alphaAnimation.setDuration(300);    
	    _splashImageView.startAnimation(alphaAnimation);  
	    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {  
            
            public void onAnimationStart(Animation animation) {  
                  
            }  
              
            public void onAnimationRepeat(Animation animation) {  
  
            }  
              
            public void onAnimationEnd(Animation animation) {  
            	if(_splashImageView!=null){
            		ViewGroup  rootLayout = activity.findViewById(android.R.id.content);  
            		rootLayout.removeView(_splashImageView);
            		_splashImageView = null;
            	}
            }  
        }); 
	}

	protected void setExternalInterfaces() {
		nativeAndroid.setExternalInterface("@onState", new INativeInterface() { 
			@Override
			public void callback(String message) {
				Log.d(TAG, "Native get onState message: " + message);
				// indexOf > 0 requires "running" to appear after the first character. For example,
				// {"state":"running"} matches, but a message that starts with "running" does not
				// hide the splash.
				if (message.indexOf("running") > 0) {
					hideWelcomeImg();
				}
			}
		});
		nativeAndroid.setExternalInterface("@onJSError", new INativeInterface() { 
			@Override
			public void callback(String message) {
				Log.e(TAG, "Native get onJSError message: " + message);
			}
		});
		nativeAndroid.setExternalInterface("@onError", new INativeInterface() { 
			@Override
			public void callback(String message) {
				Log.e(TAG, "Native get onError message: " + message);
			}
		});
		nativeAndroid.setExternalInterface("getMemoryWarning", new INativeInterface() { 
			@Override
			public void callback(String message) {
				Log.d(TAG, "Native get getMemoryWarning message: " + message);
			}
		});
	}
	
	protected void setExtlInterfaceAfterInit() {
		nativeAndroid.setExternalInterface("shareMessage", new INativeInterface() { 
			@Override
			public void callback(String message) {			
				Gson gson = new Gson();
				
				// The message must be a JSON object with title and imgurl, since a missing key
				// makes toString throw. The base shareMessage does nothing, so a subclass must
				// supply the sharing.
				Map<String, Object> map = gson.fromJson(message,Map.class);
				shareMessage(map,map.get("title").toString(),map.get("imgurl").toString());
			}
		});
		nativeAndroid.setExternalInterface("quicklogin", new INativeInterface() { 
			@Override
			public void callback(String message) {
				//快捷登陆
				DataMode.openid = message;
				quickLoginSendToJS(message,null);
			}
		});
		nativeAndroid.setExternalInterface("loginwx", new INativeInterface() { 
			@Override
			public void callback(String message) {
				loginwx(message);
			}
		});
		nativeAndroid.setExternalInterface("showAppStoreScore", new INativeInterface() { 
			@Override
			public void callback(String message) {
				// 弹出评论窗口
				openAppScore();
			}
		});
		nativeAndroid.setExternalInterface("changeLanguage", new INativeInterface() { 
			@Override
			public void callback(String message) {
				//message=""+lang
				try{
					// A non-numeric message is dropped by the empty catch, leaving the stored
					// language unchanged.
					SharedDataUtil.putInt("global_lang", Integer.parseInt(message));
				}catch(Exception e){

				}
				// 切换语言 lang:number
			}
		});
	}

	protected void shareMessage(Map<String, Object> map,String title,String url) {
	}

	protected void openAppScore() {
		Log.d(TAG, "openAppScore");
	}

	protected void loginwx() {
		loginwx("");
	}

	
	/**
	 * Makes no network call and ignores data. It builds the id from DataMode.OAID followed by
	 * ANDROID_ID (empty if the lookup throws), sets a 30-day expiry, and reports the id to JS as
	 * the openid with an empty profile.
	 */
	protected void loginwx(String data){
		String PSUEDO_ID ="";
		try {
			PSUEDO_ID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch (Exception e){

		}

		String DeviceStr = DataMode.OAID + PSUEDO_ID;

		DataMode.refresh_token_overtime = (int) (System.currentTimeMillis() / 1000) + 2592000;

		Map<String, Object> user = new HashMap<String, Object>();
		user.put("nick", "");
		user.put("figureurl", "");
		user.put("gender", 0);
		loginSendToJS(DeviceStr,user);
	}
	

	private byte[] getThumb(Bitmap image) {
        
      // The source bitmap is recycled, so the caller must not use image after this call.
      Bitmap thumb = Bitmap.createScaledBitmap(image, 150, 150, true);
      image.recycle();

      return Util.bmpToByteArray(thumb, true);
      
	}
	private static String buildTransaction(final String type) {
		// Appends the current milliseconds to type; for example, "img" at 1000 gives "img1000". A
		// null type gives just the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	//发送给JS登陆成功
	public void loginSendToJS(String openid,Map<String, Object> user){
		loginSendToJS(openid,user,null);
	}
	/**
	 * Keys from m are copied last, so they overwrite openid, session_key and the other fixed keys
	 * when names collide. gameRunParames is cleared after the send, so it reaches JS only once and
	 * later logins send an empty string.
	 */
	public void loginSendToJS(String openid,Map<String, Object> user,Map<String, Object> m){
		Map<String, Object> map = new HashMap<String, Object>();// map里放置数据
		
		DataMode.openid = openid;
		
		map.put("openid",openid);//uid
		map.put("session_key","");
		// Holds whatever loginwx or the WeChat token step last set, in epoch seconds.
		map.put("expirationDate", DataMode.refresh_token_overtime);
		map.put("app_url_query", DataMode.gameRunParames);
		
		map.put("userinfo", user);
		
		if(m != null){
			for (Map.Entry<String , Object> entry : m.entrySet()) {
				map.put(entry.getKey(), entry.getValue());
			}            
		}
		
		Gson gson = new Gson();
		
		String data = gson.toJson(map);//转换成json字符串
		nativeAndroid.callExternalInterface("loginBack", data);
		
		DataMode.gameRunParames = "";//清空过就行跑参数
		
		sendAppVersionToJS();
		
		setUMengID();
		
		
	}
	
	//发送给JS登陆错误
	public void loginFailSendToJS(int fail){
		Map<String, Object> map = new HashMap<String, Object>();// map里放置数据
		map.put("fail",fail);
		
		Gson gson = new Gson();
		
		String data = gson.toJson(map);//转换成json字符串
		nativeAndroid.callExternalInterface("loginFail", data);
	}
	
	
	//发送给JS登陆成功
	public void quickLoginSendToJS(String openid,Map<String, Object> user){
		Map<String, Object> map = new HashMap<String, Object>();// map里放置数据
		
		map.put("openid",openid);//uid

		map.put("app_url_query", DataMode.gameRunParames);
		
		if(user != null){
			for (Map.Entry<String , Object> entry : user.entrySet()) {
				map.put(entry.getKey(), entry.getValue());
			}            
		}
		
		Gson gson = new Gson();
		String data = gson.toJson(map);//转换成json字符串
		
		nativeAndroid.callExternalInterface("quickLoginBack", data);
		
		DataMode.gameRunParames = "";//清空过就行跑参数
		
		setUMengID();
		
		sendAppVersionToJS();
	}
	
	private void sendAppVersionToJS(){
	}
	private void setUMengID(){
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Screen-record requests go only to ScreenRecordUtil. Every other request code goes to
		// UpdateManager's permission handler when one is set.
		if ((requestCode != ScreenRecordUtil.REQUEST_CODE)&&(UpdateManager.getInstance()!=null)&&(UpdateManager.getInstance().permission != null)) {//显示允许或拒绝
			UpdateManager.getInstance().permission.onRequestPermissionsResult(requestCode, permissions,grantResults);
		}
		
		if (requestCode == ScreenRecordUtil.REQUEST_CODE && ScreenRecordUtil.getInstance() != null) {
			ScreenRecordUtil.getInstance().permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {	
		super.onResume();
		// On every resume, UpdateManager's permission handler receives onActivityResult with
		// request 2, result 0 and no data.
		if ((UpdateManager.getInstance()!=null)&&(UpdateManager.getInstance().permission != null)) {//显示允许或拒绝
			UpdateManager.getInstance().permission.onActivityResult(2, 0, null);
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ScreenRecordUtil.REQUEST_CODE && ScreenRecordUtil.getInstance() != null) {
			ScreenRecordUtil.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
		super.onConfigurationChanged(newConfig);
	    Log.d(TAG,"onConfigurationChanged " + this + ": " + newConfig.toString());
	    if (newConfig != null) {
	    	float scale = newConfig.fontScale;
	    }
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Log.d(TAG,"onLowMemory " + this);
		// Sends "1" to the game's memoryWarn only once the player exists. onTrimMemory, by
		// contrast, only logs.
		if(nativeAndroid!=null) {

			nativeAndroid.callExternalInterface("memoryWarn", "1");
		}
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		
		Log.d(TAG,"onTrimMemory " + this + ": " + level);
	}
}
