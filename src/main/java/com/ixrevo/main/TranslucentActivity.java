/*
 * A full-screen activity started on top of another activity, which passes permission results and
 * back presses to GMSDK. show records in a static flag whether the screen should close on return,
 * and onResume closes it on its second and later resumes when that flag is set, so it closes once
 * the user comes back from a screen opened over it. The static instance lets doFinish close it
 * from any caller. setTextAndImg stores text and an image address in static fields that this class
 * doesn't read.
 */
package com.ixrevo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.global.sdk.GMSDK;

public class TranslucentActivity extends Activity {

	/**
	 * Set in onCreate and cleared by doFinish.
	 */
	public static TranslucentActivity instance;
	/**
	 * Stays false until the first onResume, which tells the first resume apart from later ones.
	 */
	private boolean isShowed = false;

	/**
	 * True between onResume and onPause, so callers can check whether the screen is in front.
	 */
	public boolean isFront;

	private static final String TAG = "TranslucentActivity";
	/**
	 * Static so show can set it before the activity exists; each instance reads whatever value the
	 * last show call set.
	 */
	private static boolean resumeFinish = true;

	public static void show(Activity act){
		show(act, true);
	}

	/**
	 * isResumeFinish false keeps the screen open across resumes until doFinish is called.
	 */
	public static void show(Activity act, boolean isResumeFinish){
		resumeFinish = isResumeFinish;
		Intent intent = new Intent(act, TranslucentActivity.class);

		act.startActivity(intent, new Bundle());
		Log.d(TAG, "show" + "-----");
	}
	
	private static String text;
	private static String imgUrl;
	public static void setTextAndImg(String text, String imgUrl){
		Log.d(TAG, "image and text");
		TranslucentActivity.text = text;
		TranslucentActivity.imgUrl = imgUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		instance = this;
		Log.d(TAG, "onCreate" + "-----");
	}


	// 动态申请权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		GMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		GMSDK.onBackPressed();
	}

	@Override
	protected void onResume() {
		// With resumeFinish true: create, then resume keeps the screen; a pause for another screen
		// followed by a resume calls doFinish.
		if(isShowed){
			//非第一次走到这里，返回游戏分享的界面，应该关闭本页
			if(resumeFinish){
				doFinish();
			}
		}
		isShowed = true;

		super.onResume();
		isFront = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFront = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Clearing instance makes a second call a no-op and drops the static reference to the finished
	 * activity.
	 */
	public static void doFinish(){
		if(instance != null){
			instance.finish();
			instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Logs the request and result codes, then leaves handling to the base class.
		Log.d(TAG, "weibo回调##" + requestCode + "--" + resultCode);
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
