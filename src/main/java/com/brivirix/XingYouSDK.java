/*
 * Lazily created singleton whose hook methods for SDK setup, lifecycle, permission results, event
 * callbacks and event tracking all have empty bodies.
 */
package com.brivirix;

import android.app.Activity;
import android.app.Application;

import com.util.ObjectUtil;

import java.util.Map;

import org.json.JSONObject;

public class XingYouSDK {
    private static final String TAG = "XingYouSDK";

    private volatile static XingYouSDK instance;

    /**
     * 调用第三方提供的SDK初始化 init api
     */
    public void init(){

    }

    /**
     * Double-checked locking on the volatile field creates a single instance. Unlike OceanSDK,
     * later calls keep the original object, and the Activity passed in is never stored because the
     * constructor ignores it.
     */
    public static XingYouSDK getInstance(Activity act){
        if(instance == null){
            synchronized (XingYouSDK.class){
                if(instance == null){
                    instance = new XingYouSDK(act);
                }
            }
        }
        return instance;
    }

    /**
     * Delegates to the Activity overload with ObjectUtil.mainActivity, then reads the shared
     * field.
     */
    public static XingYouSDK getInstance(){
        getInstance(ObjectUtil.mainActivity);
        return instance;
    }

    //初始化第三方渠道用Application
    public static void initApplication(Application application){

    }

    public static void onResume(){

    }

    public static void onRequestPermissionsResult(int requestCode, String[] permsissions, int[] grantResults) {

    }


    public XingYouSDK(Activity act) {
    }

    //第三方事件回调
    public static void doSpot(final String action, final String type, final String adId, final String name, final JSONObject extend){

    }

    //第三方数据统计入口
    public static void doEventInfo(final Map extend){

    }

    public static void trackEvent(String name){

    }

    public static void trackEvent(String name, JSONObject params){

    }
}
