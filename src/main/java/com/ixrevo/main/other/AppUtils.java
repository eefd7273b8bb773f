/*
 * Keeps a weak reference to the current activity and builds a simple agree/disagree dialog.
 * Because the reference is weak, getCurActivity returns null if no activity was set or the stored
 * one has been garbage-collected.
 */
package com.ixrevo.main.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public class AppUtils {
	private static WeakReference<Activity> sActivityRef;
	
	public static void updateActivity(Activity act){
		sActivityRef = new WeakReference<>(act);
	}
	public static Activity getCurActivity(){
		if(sActivityRef == null){
			return null;
		}
		return sActivityRef.get();
	}
	
	/**
	 * Only the positive button runs cmd; the negative one does nothing besides closing the dialog.
	 * The owner activity is set so DialogUtils.showSelf accepts the dialog.
	 */
	public static void showPrivacyDialog(Activity act, Runnable cmd) { //弹出用户隐私对话框
		AlertDialog dialog = new AlertDialog.Builder(act)
				.setTitle("隐私协议")
				.setMessage("这是隐私协议")
				.setPositiveButton("同意", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cmd.run();
					}
				})
				.setNegativeButton("不同意", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create();
		dialog.setOwnerActivity(act); // 保存activity
		DialogUtils.showSelf(dialog);
	}
}
