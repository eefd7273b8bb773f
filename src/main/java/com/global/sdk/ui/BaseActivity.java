/*
 * Hosts SDK screens as fragments in a full-screen window with no title bar; the content_guaimao
 * container in its layout is what initFragment and BaseFragment's navigation fill. It keeps the
 * resumed instance in the static CURRENT_ACTIVITY and shows a non-cancelable loading dialog with
 * an animated image. It closes itself when a broadcast with closeAll set to 1 arrives. Back
 * presses pop the fragment back stack, and at the bottom finish only when the launching intent
 * asks. Some activity results are logged, and one request code is forwarded to SdkAppStoreUtil.
 */
package com.global.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.acngmhzc.gp.R;
import com.brivirix.SdkAppStoreUtil;
import com.util.PackageUtil;

import javax.annotation.Nullable;

public class BaseActivity extends FragmentActivity {

    /**
     * Support fragment manager set in onCreate; onBackPressed null-checks it before use.
     */
    private FragmentManager fragmentManager;

    /**
     * Set in onResume and cleared in onPause, so it is non-null only while a BaseActivity is in
     * the foreground.
     */
    public static Activity CURRENT_ACTIVITY;
    private MyBaseActiviy_Broad oBaseActiviy_Broad;
    private String TAG = this.getClass().getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //  无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //  全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // This follows requestWindowFeature because requesting a window feature after content is
        // set throws.
        setContentView(R.layout.activity_fragment_guaimao);
        fragmentManager = this.getSupportFragmentManager();

        oBaseActiviy_Broad = new MyBaseActiviy_Broad();
        // The receiver takes broadcasts with this action string for the life of the instance;
        // onDestroy unregisters it.
        IntentFilter oFilter = new IntentFilter("com.global.sdk.ui.BaseActivity");
        registerReceiver(oBaseActiviy_Broad, oFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CURRENT_ACTIVITY = this;
    }

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private AlertDialog loadingDialog = null;
    private ImageView loadingimg = null;

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
            //  弹框不可取消
            loadingDialog.setCancelable(false);
            //  点击窗口以外是否可以取消弹框
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        //  设置弹框的布局
        loadingDialog.getWindow().setContentView(R.layout.layout_my_progress_guaimao);
        loadingimg = loadingDialog.getWindow().findViewById(R.id.iv_my_progress_loading_guaimao);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_tip_guaimao);
        // A linear interpolator keeps the loading animation at a constant speed.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (animation != null) {
            loadingimg.startAnimation(animation);
        }
    }

    public void dismissLoading() {
        // The isShowing check makes repeat calls, or calls before showLoading, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingimg.clearAnimation();
            loadingDialog.dismiss();
        }
    }

    /**
     * The fragment is added without a back-stack entry, so a back press with it showing reaches
     * the empty-stack branch of onBackPressed.
     */
    protected void initFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_guaimao, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed whenever the screen leaves the foreground, even when it was not
        // showing.
        if (loadingDialog != null) loadingDialog.dismiss();
        CURRENT_ACTIVITY = null;
    }

    @Override
    public Resources getResources() {
        // Every call applies a Configuration reset to defaults to the shared Resources before
        // returning them.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                String goback = getIntent().getStringExtra("goback");
                if (goback != null && goback.equals("1")) {
                    finish();
                }
            } else {
                try {
                    fragmentManager.popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(oBaseActiviy_Broad);
    }

    /**
     * Inner class, so finish() closes the enclosing activity.
     */
    public class MyBaseActiviy_Broad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0, so only an explicit 1 closes the screen.
            if (intent.getIntExtra("closeAll", 0) == 1) {
                finish();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Here the Twitter sign-in result is only logged.
        if (requestCode == BaseFragment.TWITTER_SIGN_IN && data != null) {

            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            Log.e(TAG, "收到推特登录回调1--> " + result);

        }
        // Only when PackageUtil.isChannelHWei() is true and the request code is 2001 with a
        // non-null intent is the result logged and handed to SdkAppStoreUtil.instance, and only if
        // that instance exists.
        if (PackageUtil.isChannelHWei()) {
            if (requestCode == 2001) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    Log.e(TAG, "收到华为登录回调1--> " + result);
                    if (SdkAppStoreUtil.instance != null) {
                        SdkAppStoreUtil.instance.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    public void dofinish() {
        finish();
    }
}
