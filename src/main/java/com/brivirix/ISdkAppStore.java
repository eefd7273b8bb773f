/*
 * Base class for per-store channel SDK adapters: subclasses override the hooks, and one instance
 * is driven through the SdkAppStoreUtil facade. init runs only once, stores the Activity and then
 * calls initSDK. The login and login-info methods throw unless a subclass overrides them, while
 * the other hooks default to doing nothing or returning false or null.
 */
package com.brivirix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

/**
 * APP应用商店SDK接入
 */
public class ISdkAppStore {
    private final static String TAG = "ICNAppStore";

    protected Activity mainActivity;
    protected boolean isInit = false;
    protected int isLogining = 0;

    public ISdkAppStore(){};

    /**
     * Repeated calls are ignored, so a later Activity never replaces the first. mainActivity is
     * set before initSDK so that the subclass hook can use it.
     */
    public void init(Activity act){
        if(isInit){
            return;
        }
        isInit = true;
        mainActivity = act;
        this.initSDK();
    }

    //第三方提供的初始化API
    protected void initSDK(){}

    //第三方Application初始化
    public void initApplication(Application _application){};

    //第三方提供的 用户登录API
    public void doLogin(){
        // Throwing an Error forces every store adapter to supply its own login.
        throw new Error("必须覆盖本方法");
    }

    public Map<String, Object> getLoginInfo(){
        throw new Error("必须覆盖本方法");
    }

    public String getUID(){
        return null;
    }

    private String getNick(){
        return null;
    }

    //第三方提供的支付API
    public void pay(Map<String, Object> paymentData){}
    //等待游戏内授权登录
    public boolean waitLogin(final Runnable loginDismisCallBack, final Activity activity, int mode){
        return false;
    };
    //第三方提供的app生命周期监听API
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){};
    public void onPause(){};
    public void onResume(){};
    public void  checkOrderRepair(){};
    //第三方广告监听
    protected void doSpot(final String action, final String type, final String adId, final String name, final JSONObject extend){};
    //返回键 退出游戏提示
    protected boolean onKeyDownBack(final Activity activity){
        return false;
    }
    private static void onExitGame(final Activity activity){};
    protected void openScore(){};

}
