/*
 * Base for SDK screens inside BaseActivity. It keeps the host as baseActivity, swaps fragments
 * within the host's content_guaimao container with or without a back-stack entry, and pops
 * entries. clientLoginSuccess, clientLoginFail and clientLoginCancel each finish the host and then
 * report through CallBackManager with a GMActionCode. A main-thread handler dismisses the host's
 * loading dialog according to the message code.
 */
package com.global.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.acngmhzc.gp.R;
import com.global.sdk.GMSDK;
import com.global.sdk.base.GMActionCode;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.ToastUtil;
import com.util.IDUtil;
import com.util.ObjectUtil;
import com.util.SharedDataUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getName();
    /**
     * Null until onAttach runs. The navigation and pop methods dereference it without a check, so
     * they require an attached fragment.
     */
    protected BaseActivity baseActivity;
    /**
     * Package-private so that BaseActivity's onActivityResult can compare against the same code.
     */
    static final int TWITTER_SIGN_IN = 333;
    private static final int RC_SIGN_IN = 111;
    private static final int LINE_SIGN_IN = 222;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //  兼容低版本系统
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the host is also captured here. The Context overload assigns it at every
        // level, and either cast throws ClassCastException unless the host is a BaseActivity.
        if (Build.VERSION.SDK_INT < 23) {
            baseActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }

    protected static <T> T getFragmentByName(Context context, Class<T> clazz) {
        // Fragment.instantiate builds the class by name through its public no-argument
        // constructor; the cast to T is unchecked.
        return (T) Fragment.instantiate(context, clazz.getName());
    }

    protected void onBackPressed() {//  点击返回键所走的方法
        Log.d("TAG", "[onBackPressed]");
        // Delegates to the host, so the host's back-stack and goback rules decide the outcome.
        if (baseActivity != null) baseActivity.onBackPressed();
    }

    void redirectFragmentCantGoBack(Fragment fragment) {//  跳转且不加入回退栈
        // Hides this fragment and adds the target to the container, or only shows it if already
        // added. No back-stack entry is recorded, so back will not return here.
        FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.hide(this);
            fragmentTransaction.add(R.id.content_guaimao, fragment);
        } else {
            fragmentTransaction.hide(this);
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    void redirectFragmentCantGoBack(Fragment fragment, Bundle args) {//  跳转且不加入回退栈
        FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            // Arguments are set only on the add path; an already-added fragment keeps the
            // arguments it has.
            fragment.setArguments(args);
            fragmentTransaction.hide(this);
            fragmentTransaction.add(R.id.content_guaimao, fragment);
        } else {
            fragmentTransaction.hide(this);
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void redirectFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.hide(this);
            fragmentTransaction.add(R.id.content_guaimao, fragment);
            // A back press pops this entry, which removes the added fragment and shows this one
            // again.
            fragmentTransaction.addToBackStack(null);
        } else {
            // The show path records no back-stack entry, so back will not undo this switch.
            fragmentTransaction.hide(this);
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss lets this run after state is saved, at the risk of the change
        // being lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void redirectFragment(Fragment fragment, Bundle args) {
        FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            // Only a fragment not yet added takes the arguments: it has them when it is created.
            fragment.setArguments(args);
            fragmentTransaction.hide(this);
            fragmentTransaction.add(R.id.content_guaimao, fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.hide(this);
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void pop() {
        // popBackStack is asynchronous: the pop is queued and takes effect later.
        baseActivity.getSupportFragmentManager().popBackStack();
    }

    protected void pop(int count) {
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        // Queues one pop per count, so pop(2) removes two entries; a count of zero or less pops
        // nothing.
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStack();
        }
    }

    protected void googleLogin() {

    }

    protected void facebookLogin() {

    }

    protected void lineLogin() {

    }

    protected void twitterLogin() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TWITTER_SIGN_IN) {

            if (data != null) {
                data.getStringExtra("twitterResult");
            } else {//  用户取消登录
                Log.e(TAG, "twitter data null");
                // The cancel is sent with a text payload instead of a map, and the host is then
                // finished.
                CallBackManager.makeCallBack(GMActionCode.ACTION_LOGIN_CANCEL, "twitter login cancel");
                dofinish();
            }
        }
    }

    public void dofinish() {
        // Does nothing if onAttach never set the host.
        if (baseActivity != null) baseActivity.finish();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every listed code dismisses the loading dialog. Code 1 also finishes the host, code
            // 2 also shows msg.obj as a toast, and codes 3 and 4 do nothing else.
            switch (msg.what) {
                case 1:
                    baseActivity.dismissLoading();
                    dofinish();
                    break;
                case 2:
                    baseActivity.dismissLoading();
                    // msg.obj must be a String or null here, or the cast throws.
                    String error = (String) msg.obj;
                    if (GMSDK.getActivity() != null && error != null)
                        ToastUtil.toast(GMSDK.getActivity(), error);
                    break;
                case 3:
                    baseActivity.dismissLoading();
                    break;
                case 4:
                    baseActivity.dismissLoading();
                    break;
            }
        }
    };

    public void clientLoginSuccess(int logintype, String openId, Map<String, Object> info) {//  成功后处理一些登录后的事情

        // The host is finished first; finish() is asynchronous, so the payload is still built and
        // sent below.
        dofinish();
        try {
            Map<String, Object> data = new HashMap<>();

            // The uid reported is IDUtil.md5 of openId rather than the raw id.
            data.put("uid", IDUtil.md5(openId));
            data.put("logintype", logintype);
            data.put("info", info);

            if (GMSDK.getActivity() != null) {
                // The success toast appears only when ConfigManager's autoTestStatus() is true.
                if (ConfigManager.getInstance().autoTestStatus()) {
                    ToastUtil.toast(GMSDK.getActivity(), "登录成功");
                }
            }

            Log.i("sendLoginSuccCallBack", openId + "");
            // When the bind flag is set, the result is reported as ACTION_BIND_SUCCESS and nothing
            // is saved.
            if (GMSDK.login_isBind) {
                //  绑定成功
                CallBackManager.makeCallBack(GMActionCode.ACTION_BIND_SUCCESS, data);
            } else {
                // Type 6 is never saved. For example, logintype 6 outside binding sends
                // ACTION_LOGIN_SUCC but leaves "user_data" untouched.
                if (logintype != 6) {
                    SharedDataUtil.set("user_data", data);
                }
                CallBackManager.makeCallBack(GMActionCode.ACTION_LOGIN_SUCC, data);
            }
        } catch (Exception e) {//  记录一下异常
            ObjectUtil.nativeLog("javacode: clientLoginSuccess:" + e.toString());
            ObjectUtil.sendJSLog("javacode: clientLoginSuccess:" + e.toString());
        }
    }

    public void clientLoginFail(int logintype, String msg) {//  失败后处理一些登录失败的事情

        // Shows the failure tip by default.
        clientLoginFail(logintype, msg, true);
    }

    public void clientLoginFail(int logintype, String msg, boolean needTips) {//  失败后处理一些登录失败的事情

        // With needTips false, only the host finish and the ACTION_LOGIN_FAILED callback with msg
        // as its data take place.
        if (needTips) {
            ObjectUtil.showTips(R.string.login_error);
        }
        dofinish();
        CallBackManager.makeCallBack(GMActionCode.ACTION_LOGIN_FAILED, msg);
    }

    public void clientLoginCancel(int logintype, String msg) {//  登录取消后处理一些事情

        // Shows the cancel tip by default.
        clientLoginCancel(logintype, msg, true);
    }

    public void clientLoginCancel(int logintype, String msg, boolean needTips) {//  登录取消后处理一些事情

        if (needTips) {
            ObjectUtil.showTips(R.string.login_cancel);
        }
        dofinish();
        // msg is the payload, so the host receives a String rather than a map.
        CallBackManager.makeCallBack(GMActionCode.ACTION_LOGIN_CANCEL, msg);
    }
}
