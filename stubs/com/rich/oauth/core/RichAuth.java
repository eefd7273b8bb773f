/* Stand-in for the carrier one-tap sign-in SDK (com.rich.oauth.core.RichAuth). Not the real SDK: no carrier,
 * no network. The SIM's carrier, the token and the player's choice on the auth page are public static settings.
 *
 * init and preLogin answer on the main looper (preLogin fails with preLoginFailure when it is set). login shows
 * the auth page on the main looper: a full-screen Dialog holding the content view given by
 * UIConfigBuild.Builder.setAuthContentView and the stand-in's own login button (getLoginButton()). Then, in a
 * later main-looper task, the player acts per decision: DECISION_TOKEN presses the login button and the carrier
 * hands back token (onTokenSuccessResult(token, operatorType)); DECISION_FAIL presses it and the carrier refuses
 * (onTokenFailureResult); DECISION_BACK (default) presses the system back (onBackPressedListener); DECISION_NONE
 * does nothing, so a test presses the page's views itself (the content view's back image, the login button -
 * which then answers with the token - or getOauthPage().onBackPressed()). Under Robolectric the page is also
 * ShadowDialog.getLatestDialog(). closeOauthPage dismisses it. */
package com.rich.oauth.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

import org.json.JSONObject;

public class RichAuth {
    private static final String TAG = "RichAuth";

    public static final int DECISION_NONE = 0;
    public static final int DECISION_TOKEN = 1;
    public static final int DECISION_FAIL = 2;
    public static final int DECISION_BACK = 3;

    /** The SIM's carrier as getOperatorType gives it; "0" (default) = no SIM. */
    public static volatile String operatorType = "0";
    /** null (default): pre-login succeeds; else the JSON text handed to onPreLoginFailure (e.g. {"code":200022}). */
    public static volatile String preLoginFailure;
    /** The token the carrier hands back. */
    public static volatile String token;
    /** What the player does on the auth page: DECISION_TOKEN, DECISION_FAIL, DECISION_BACK (default), DECISION_NONE. */
    public static volatile int decision = DECISION_BACK;

    private static volatile RichAuth instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AuthPage page;
    private Button loginButton;

    public static RichAuth getInstance() {
        if (instance == null) {
            synchronized (RichAuth.class) {
                if (instance == null) {
                    instance = new RichAuth();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, final InitCallback callback, long timeout) {
        Log.d(TAG, "init " + appId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitSuccess();
            }
        });
    }

    public String getOperatorType(Context context) {
        return operatorType;
    }

    public void preLogin(Activity activity, final PreLoginCallback callback) {
        final String failure = preLoginFailure;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onPreLoginSuccess();
                } else {
                    callback.onPreLoginFailure(failure);
                }
            }
        });
    }

    public void login(final Activity activity, final TokenCallback callback, final UIConfigBuild config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showPage(activity, callback, config);
                final AuthPage shown = page;
                final int action = decision;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (action == DECISION_TOKEN || action == DECISION_FAIL) {
                            shown.loginButton.performClick();
                        } else if (action == DECISION_BACK) {
                            shown.onBackPressed();
                        }
                    }
                });
            }
        });
    }

    public void closeOauthPage() {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if (page != null) {
                    page.dismiss();
                    page = null;
                    loginButton = null;
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close.run();
        } else {
            mainHandler.post(close);
        }
    }

    /** The auth page now shown, or null. */
    public Dialog getOauthPage() {
        return page;
    }

    /** The login button of the auth page now shown, or null. */
    public Button getLoginButton() {
        return loginButton;
    }

    private void showPage(final Activity activity, final TokenCallback callback, final UIConfigBuild config) {
        FrameLayout root = new FrameLayout(activity);
        if (config.authContentView != null) {
            root.addView(config.authContentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final Button button = new Button(activity);
        button.setText(config.loginBtnText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                callback.onLoginClickStart(activity, json);
                if (decision == DECISION_FAIL) {
                    callback.onTokenFailureResult("{\"resultCode\":-1,\"desc\":\"token refused\"}");
                } else {
                    callback.onTokenSuccessResult(token, operatorType);
                    if (config.autoCloseAuthPage) {
                        closeOauthPage();
                    }
                }
                callback.onLoginClickComplete(activity, json);
            }
        });
        root.addView(button, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        page = new AuthPage(activity, callback, button);
        loginButton = button;
        page.setContentView(root);
        page.show();
    }

    private static class AuthPage extends Dialog {
        private final TokenCallback callback;
        private final Button loginButton;

        AuthPage(Context context, TokenCallback callback, Button loginButton) {
            super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            this.callback = callback;
            this.loginButton = loginButton;
            setCancelable(false);
        }

        @Override
        public void onBackPressed() {
            callback.onBackPressedListener();
        }
    }
}
