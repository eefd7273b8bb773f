/*
 * Lazily created singleton that holds the current Activity and offers empty hooks for SDK setup,
 * event callbacks and statistics. The no-argument getInstance uses ObjectUtil.mainActivity.
 */
package com.brivirix;

import android.app.Activity;
import android.app.Application;

import com.util.ObjectUtil;

import java.util.Map;

import org.json.JSONObject;

public class OceanSDK {
    private static final String TAG = "OceanSDK";

    private volatile static OceanSDK instance;

    /**
     * 调用第三方提供的SDK初始化 init api
     */
    public void init(){

    }

    public static OceanSDK getInstance(){
        return getInstance(ObjectUtil.mainActivity);
    }

    /**
     * Double-checked creation on the volatile field builds the instance once. Every later call
     * swaps in the given Activity instead of creating a new object.
     */
    public static OceanSDK getInstance(Activity act){
        if(instance == null){
            synchronized (OceanSDK.class){
                if(instance == null){
                    instance = new OceanSDK(act);
                }
            }
        }else{
            instance.mainActivity = act;
        }
        return instance;
    }

    //初始化第三方渠道用Application
    public static void initApplication(Application application){

    }

    private Activity mainActivity;

    public OceanSDK(Activity act) {
        mainActivity = act;
    }

    //第三方事件回调
    public static void doSpot(final String action, final String type, final JSONObject extend){

    }

    //第三方数据统计入口
    public static void doEventInfo(final Map extend){

    }
}
