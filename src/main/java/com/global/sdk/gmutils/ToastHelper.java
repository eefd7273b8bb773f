/*
 * Passes an Activity and a string straight to ToastUtil.toast, so callers in this package can show
 * a toast through it.
 */
package com.global.sdk.gmutils;

import android.app.Activity;

import com.global.sdk.util.ToastUtil;

/***************************************************************************
 * 
 *         提示框类
 ***************************************************************************/
public class ToastHelper {

	public static void toast(Activity act, String str) {
		ToastUtil.toast(act, str);
	}

}
