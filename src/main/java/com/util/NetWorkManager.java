/*
 * Listens for connectivity-change broadcasts on the given activity and reports each change through
 * ObjectUtil.nativeSendJS with NSType.netWorkUpdate. The value sent is the mobile type from
 * ObjectUtil.getNetWorkType when mobile data is connected, "1" for Wi-Fi, or "0" when neither is
 * connected. The receiver is registered in the constructor and stays active until destroy
 * unregisters it, so destroy must run before the activity is finished. checkNetWork works on its
 * own: it asks ObjectUtil.isNetworkAvailable and offers a settings dialog.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class NetWorkManager {

	
	private Activity mainActivity;
	private BroadcastReceiver connectionReceiver;
	/**
	 * The connectivity receiver is registered as soon as this is built, until destroy(). showTips
	 * only controls the on-screen tips; the netWorkUpdate message is sent either way.
	 */
	public NetWorkManager(Activity mainActivity,boolean showTips){
		this.mainActivity = mainActivity;
		connectionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any exception thrown while reading the connectivity state is swallowed, so no
				// update is sent for that broadcast.
				try {
					ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
						// Mobile is tested first, so when mobile and Wi-Fi are both connected the
						// mobile type is sent, not "1".
						if (gprs != null && gprs.isConnected()) {
							if(showTips)
								ObjectUtil.showTips("Gprs 网络连接上了！");
							ObjectUtil.nativeSendJS(NSType.netWorkUpdate, ObjectUtil.getNetWorkType()+"" );
						} else if (wifi.isConnected()) {
							if(showTips)
								ObjectUtil.showTips("Wifi 网络连接上了！");
							ObjectUtil.nativeSendJS(NSType.netWorkUpdate, 1+"" );
						}
					} else {
						if(showTips)
							ObjectUtil.showTips("网络断开了！");
						ObjectUtil.nativeSendJS(NSType.netWorkUpdate, 0+"" );
					}
				}catch (Exception e){

				}

			}
		};

		// 注册 Broadcast Receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.setPriority(1000);
		mainActivity.registerReceiver(connectionReceiver, intentFilter);
	}

	public void destroy(){
		// Call at most once per instance: unregisterReceiver throws IllegalArgumentException for a
		// receiver that is no longer registered.
		mainActivity.unregisterReceiver(connectionReceiver);
	}
	
	public void checkNetWork(){
		if(ObjectUtil.isNetworkAvailable() == false){
			//亲，网络有问题！
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle("抱歉，网络连接失败，是否进行网络设置？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = null;
					//判断手机系统的版本  即API大于10 就是3.0或以上版本 
	                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
	                  intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	                } else {
	                  intent = new Intent();
	                  ComponentName component = new ComponentName("com.android.settings",
	                          "com.android.settings.WirelessSettings");
	                  intent.setComponent(component);
	                  intent.setAction("android.intent.action.VIEW");
	                }
	                mainActivity.startActivity(intent);
				}

			});
			// Cancel does nothing beyond letting the dialog close.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}

			});
			builder.show();
		}
	}
}
