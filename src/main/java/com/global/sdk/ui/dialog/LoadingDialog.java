/*
 * A loading dialog shows one image spun by an animation resource with a linear interpolator, which
 * keeps the rotation speed even. Both constructors stop touches outside from dismissing it. The
 * one-argument form also ignores the back key, while the two-argument form stores type and lets
 * back cancel it.
 */
package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.acngmhzc.gp.R;

public class LoadingDialog extends Dialog {
	
	private Context mActivity;
	private ImageView loadingimg = null;
	private int type;
	public LoadingDialog(Context context) {
		super(context, R.style.gm_dialog);
		mActivity = context;
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public LoadingDialog(Context context, int type) {
		super(context, R.style.gm_dialog);
		mActivity = context;
		this.type = type;
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_progress_guaimao);
		loadingimg = getWindow().findViewById(R.id.iv_my_progress_loading_guaimao);
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.loading_tip_guaimao);
		LinearInterpolator lin=new LinearInterpolator();
		animation.setInterpolator(lin);
		loadingimg.startAnimation(animation);
	}
}
