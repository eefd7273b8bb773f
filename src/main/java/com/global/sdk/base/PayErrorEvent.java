/*
 * Turns payment failure and cancellation into host callbacks through CallBackManager. A failure
 * carries a map of error number and message, and a cancel carries no data.
 */
package com.global.sdk.base;

import com.global.sdk.manager.CallBackManager;

import java.util.HashMap;
import java.util.Map;

/***************************************************************************
 * 支付失败事件的处理
 */
public class PayErrorEvent {
	
	public static final int NO_INSTALL = -9999;//服务没安装,
	
	public static void onFail(int errorCode, String msg) {
		Map<String,Object> data = new HashMap<String, Object>();
		data.put("errorno", errorCode);
		// A fixed failure prefix is joined to the caller's text, so onFail(3, "timeout") reports
		// errorMsg "支付失败timeout" with errorno 3.
		msg = "支付失败" + msg;
		data.put("errorMsg", msg);
		
		CallBackManager.makeCallBack(GMActionCode.ACTION_PAY_FAILED, data);
	}
	
	public static void onCancel() {
		CallBackManager.makeCallBack(GMActionCode.ACTION_PAY_CANCEL);
	}
}
