package com.global.sdk.gmutils;

import android.app.Activity;

/***************************************************************************
 * 
 *         提示框类
 ***************************************************************************/
public class ToastHelper {

	/**
	 * The body is empty, so calling this shows nothing.
	 */
	public static void toast(Activity act, String str) {
	}

}
