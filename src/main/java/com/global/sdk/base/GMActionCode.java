/*
 * Integer result codes that CallBackManager puts in a Message's what field so the host callback
 * can tell which outcome occurred: init 100/101, login 110-112, logout 115, pay 200-202, share
 * 501-503 and bind 701.
 */
package com.global.sdk.base;

public class GMActionCode {

    public static final int ACTION_INIT_SUCC = 100;   //  初始化成功
    public static final int ACTION_INIT_FAILED = 101;
    public static final int ACTION_LOGIN_SUCC = 110; //  登陆成功
    /**
     * Bind success sits outside the 11x login range, yet BaseFragment sends it from its
     * login-success path when the bind flag is set.
     */
    public static final int ACTION_BIND_SUCCESS = 701; //  绑定成功
    public static final int ACTION_LOGIN_CANCEL = 111;//取消登陆
    public static final int ACTION_LOGIN_FAILED = 112;

    public static final int ACTION_LOGOUT_SUCC = 115;//用户注销
    public static final int ACTION_PAY_SUCC = 200; //  支付成功
    public static final int ACTION_PAY_CANCEL = 201;//支付取消
    public static final int ACTION_PAY_FAILED = 202;//支付失败
    
 /********************分享部分***************************/
    public static final int ACTION_SHARE_SUCCESS = 501;  //分享成功.
    public static final int ACTION_SHARE_FAILED = 502;//分享失败.
    public static final int ACTION_SHARE_CANCEL = 503;  //分享取消.
}
