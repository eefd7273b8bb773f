/*
 * Starts one login flow chosen by the type extra on the host's Intent and reports the result back
 * through static entry points. onCreate stores the fragment in the static instance field. Provider
 * callbacks can then call LoginSuccess, LoginFail or LoginCancel without a reference to it. Those
 * forward to the BaseFragment handlers and do nothing if no fragment has been created yet. The
 * type is read in onActivityCreated, once getActivity() can supply the Intent.
 */
package com.global.sdk.ui.login;

import android.os.Bundle;
import android.util.Log;

import com.common.phoneauth.PhoneAuthSdk;
import com.common.taptap.TapTap;
import com.common.wx.WXSdk;
import com.global.sdk.GMSDK;
import com.global.sdk.ui.BaseFragment;
import com.brivirix.SdkAppStoreUtil;

import java.util.Map;

import javax.annotation.Nullable;

public class SingleLoginFragment extends BaseFragment {
    public static SingleLoginFragment instance;
    public static SingleLoginActivity loginActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    /**
     * Stored statically so the host can be reached without a fragment reference;
     * SingleLoginActivity calls this before the fragment is mounted.
     */
    public void setParent(SingleLoginActivity loginActivity) {
        SingleLoginFragment.loginActivity = loginActivity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int type = getActivity().getIntent().getIntExtra("type", 0);
        Log.d("启动游戏", "" + type);
        // Type 0, which is also the default when the extra is missing, runs quickLogin, while 11
        // runs login on the same helper. An unlisted type starts nothing.
        switch (type) {
            case 0:
                TapTap.getInstance().quickLogin();
                break;
            case 20:
                SdkAppStoreUtil.doLogin();
                break;
            case 10:
                Log.d("登录", "号码认证");
                PhoneAuthSdk.getInstance().login();

                break;
            case 4:
                lineLogin();
                break;
            case 1:
                googleLogin();
                break;
            case 2:
                facebookLogin();
                break;
            case 6:
                // Type 6 needs no provider: it reports success at once with the device GUID from
                // GMSDK and closes. Any exception is caught and no result is sent.
                try {
                    clientLoginSuccess(6, GMSDK.getUniqueGuid(), null);
                    dofinish();
                } catch (Exception e) {

                }
                break;
            case 3:
                twitterLogin();
                break;
            case 11:
                TapTap.getInstance().login();
                break;
            case 12:
                WXSdk.getInstance().login();
                break;
        }
    }

    //Login Success
    public static void LoginSuccess(final int type, final String userID, final Map<String, Object> mobj) {
        if (null != instance) {
            instance.clientLoginSuccess(type, userID, mobj);
        }
    }

    //Login Failed
    public static void LoginFail(final int type, final String msg) {
        // Delegates with isFinish set to true.
        LoginFail(type, msg, true);
    }

    //Login Failed
    public static void LoginFail(final int type, final String msg, boolean isFinish) {
        if (null != instance) {
            instance.clientLoginFail(type, msg, isFinish);
        }
    }

    //Login Cancel
    public static void LoginCancel(final int type, final String msg) {
        LoginCancel(type, msg, true);
    }

    //Login Cancel
    public static void LoginCancel(final int type, final String msg, boolean isFinish) {
        if (null != instance) {
            instance.clientLoginCancel(type, msg, isFinish);
        }
    }
}
