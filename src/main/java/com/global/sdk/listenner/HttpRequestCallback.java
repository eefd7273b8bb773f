/*
 * Implements IHttpRequestCallback with empty success, error and object handlers; only onFail acts,
 * logging a non-null error at debug level under the class name.
 */
package com.global.sdk.listenner;

import android.util.Log;

/**
 *HttpRequest回调类
 */
public class HttpRequestCallback implements IHttpRequestCallback {
	private static final String TAG = HttpRequestCallback.class.getName();


	public void onSuccess(String recData) {
	}

	public void onError(String msg) {
	}

	public void onFail(String error) {
		if(error != null){
			Log.d(TAG,"[onFail...]" + error);
		}
	}

	@Override
	public void onSuccessObj(Object recData) {

	}

}
