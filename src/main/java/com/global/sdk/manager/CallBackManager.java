/*
 * Holds one process-wide GMCallback in a lazily created singleton and delivers SDK results to it.
 * Each result is a Message whose what is a GMActionCode and whose obj is an optional payload,
 * passed synchronously on the caller's thread. setCallback must be called before results are sent.
 */
package com.global.sdk.manager;

import android.os.Message;
import android.util.Log;

/**
 *回调管理类
 */
public class CallBackManager {
	private static final String TAG = CallBackManager.class.getName();
	private GMCallback mCallBack;
	private static CallBackManager mInstance;
	private static Object lock = new Object();
	
	public static CallBackManager getInstance() {
		// Double-checked creation: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both saw null from creating two instances.
		if (mInstance == null){
			synchronized (lock) {
				if(mInstance == null){
					mInstance = new CallBackManager();
				} 
			}
		}	
		return mInstance;
	}
	public void setCallback(GMCallback callBack){
		this.mCallBack = callBack;
	}
	
	public static boolean isCallBackSet() {
		return getInstance().mCallBack != null;
	}
	public static void makeCallBack(int code, Object data) {
		// With no callback registered, the result is logged and dropped rather than delivered.
		if(!isCallBackSet()) {
			Log.e(TAG, "[ERROR] did not set callback !!!");
			return;
		}
		
		Message msg = new Message();
		msg.what = code;
		msg.obj = data;
		
		getInstance().mCallBack.onCallBack(msg);
	}
	public static void makeCallBack(int code) {
		makeCallBack(code,null);
	}
	/**
	 * This overload has no registration check, so it needs setCallback to have run first.
	 */
	public static void makeCallBack(Message msg) {
		getInstance().mCallBack.onCallBack(msg);
	}
}
