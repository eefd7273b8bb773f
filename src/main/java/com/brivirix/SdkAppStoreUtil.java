/*
 * Static facade that picks one store-channel SDK adapter and one rewarded-video ad class by
 * reflection, based on PackageUtil's channel checks, and forwards calls to them. initApplication
 * must run first, because it creates the shared ISdkAppStore instance; while that instance is
 * null, every forwarding method does nothing or returns false or null. A few Vivo- and
 * Samsung-only features are instead reached through public static methods looked up by name.
 * appUpdate falls back to opening the store's detail page by package name.
 */
package com.brivirix;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.common.IRewardVideoClass;
import com.global.sdk.util.UrlUtils;
import com.util.PackageUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONObject;

public class SdkAppStoreUtil {
    private final static String TAG = "CNAppStoreUtil";

    private static String samsung_className = "com.brivirix.SamsungSDK";
    private static String vivo_className = "com.brivirix.VivoSDK";

    public volatile static ISdkAppStore instance = null;

    /**
     * Gates all reflective creation: when the phone-channel check fails, no adapter or ad object
     * is created.
     */
    private static boolean used(){
        return PackageUtil.isChannel_phone();
    }

    public static void executeStaticFun(String cName,String fName){
        executeStaticFun(cName,fName,null);
    }
    /**
     * Looks up a public static method that takes no arguments, or a single Map when params is
     * given. Any lookup or invocation failure is only printed, so callers get no signal.
     */
    public static void executeStaticFun(String cName,String fName,Map params){
        try {
            Class clazz = Class.forName(cName);
            if(params == null){
                clazz.getMethod(fName).invoke(null);
            }else{
                clazz.getMethod(fName,Map.class).invoke(null,params);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when the channel check fails and when the class cannot be loaded or
     * instantiated. The loaded class must extend ISdkAppStore for the cast to succeed.
     */
    private static ISdkAppStore createOne(String cName){
        if(!used()){
            return null;
        }
        try {
            return (ISdkAppStore)Class.forName(cName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    private volatile static IRewardVideoClass adObj = null;

    /**
     * Caches the first ad object that is created successfully. A failed attempt leaves adObj null,
     * so the reflective lookup runs again on the next call.
     */
    public static IRewardVideoClass getTVObj(){

        if(adObj != null){
            return adObj;
        }
        if(!used()){
            return null;
        }

        String className = "";

        // The checks are not exclusive: each match overwrites className, so if several report
        // true, the last one (Honor) wins.
        if(PackageUtil.isChannelVivo()) className = "com.brivirix.RewardVideoVivoAD";
        if(PackageUtil.isChannelOppo()) className = "com.brivirix.RewardVideoOppoAD";
        if(PackageUtil.isChannelHWei()) className = "com.brivirix.RewardVideoHuaWeiAD";
        if(PackageUtil.isChannelXMi()) className = "com.brivirix.RewardVideoXiaoMiAD";
        if(PackageUtil.isChannelHonor()) className = "com.brivirix.RewardVideoHonorAD";
        try {
            adObj = (IRewardVideoClass)Class.forName(className).newInstance();
            return adObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void initApplication(Application application){
        String className = "";

        // Samsung gets an adapter here but has no rewarded-video class in getTVObj.
        if(PackageUtil.isChannelVivo()) className = "com.brivirix.VivoSDK";
        if(PackageUtil.isChannelOppo()) className = "com.brivirix.OppoSDK";
        if(PackageUtil.isChannelHWei()) className = "com.brivirix.HuaWeiSDK";
        if(PackageUtil.isChannelXMi()) className = "com.brivirix.XiaoMiSDK";
        if(PackageUtil.isChannelSamsung()) className = "com.brivirix.SamsungSDK";
        if(PackageUtil.isChannelHonor()) className = "com.brivirix.HonorSDK";

        // Replaces any adapter created earlier; its Application hook runs only when creation
        // succeeded.
        instance = createOne(className);
        if(instance != null){
            instance.initApplication(application);
        }
    }
    public static void init(Activity act){
        if(instance != null){
            instance.init(act);
        }
    }
    public static boolean onKeyDownBack(Activity application){
        if(instance != null && instance.onKeyDownBack(application)){
            return true;
        }
        return false;
    }
    public static String getUID(){
        if(instance != null){
            return instance.getUID();
        }
        return null;
    }
    /**
     * A true result means a login request was handed to the adapter, not that the login succeeded.
     */
    public static boolean doLogin(){
        if(instance != null){
            instance.doLogin();
            return true;
        }
        return false;
    }
    public static Map<String, Object> getLoginInfo(){
        if(instance != null){
            return instance.getLoginInfo();
        }
        return null;
    }

    // 渠道SDK进入等待登录状态时置为true
    public static boolean isWaitLogin = false;
    /**
     * isWaitLogin is set only when the adapter accepts the wait, and this class never clears it.
     */
    public static boolean waitLogin(Runnable loginDismisCallBack, final Activity activity, int mode){
        if(instance != null && instance.waitLogin(loginDismisCallBack, activity, mode)) {
            isWaitLogin = true;
            return true;
        }
        return false;
    }

    /**
     * Same contract as doLogin: true only reports that an adapter received paymentData.
     */
    public static boolean pay(Map<String, Object> paymentData){
        if(instance != null){
            instance.pay(paymentData);
            return true;
        }
        return false;
    }
    public static void doSpot(final String action, final String type, final String adId, final String name, final JSONObject extend){
        if(instance != null){
            instance.doSpot(action,type,adId,name,extend);
        }
    }
    public static void openScore(){
        if(instance != null){
            instance.openScore();
        }
    }
    public static void openAppBBS(){
        if(PackageUtil.isChannelVivo()){
            executeStaticFun(vivo_className,"openAppBBS");
        }
    }
    public static void payReceiveGoods(Map<String, Object> params){
        if(PackageUtil.isChannelVivo()){
            executeStaticFun(vivo_className,"payReceiveGoods",params);
        }
    }
    /**
     * Vivo and Samsung handle updates through their adapter's static appUpdate. The other channels
     * open the store's app detail page, and Oppo picks its package by API level: API 30 selects
     * the heytap package, while API 29 selects the oppo one.
     */
    public static void appUpdate(){
        String packageName = null;
        if(PackageUtil.isChannelVivo()) {
            executeStaticFun(vivo_className,"appUpdate");
            return;
        }
        if(PackageUtil.isChannelSamsung()){
            executeStaticFun(samsung_className,"appUpdate");
            return;
        }
        if(PackageUtil.isChannelXMi()) packageName="com.xiaomi.market";
        if(PackageUtil.isChannelHWei()) packageName="com.huawei.appmarket";
        if(PackageUtil.isChannelOppo()) {
            if(Build.VERSION.SDK_INT > 29){
                packageName="com.heytap.market";
            }else{
                packageName="com.oppo.market";
            }
        }
        if(packageName != null){
            UrlUtils.launchAppDetail(packageName);
        }
    }
    public static void checkOrderRepair(){
        if(instance != null){
            instance.checkOrderRepair();
        }
    }
    public static void onResume(){
        if(instance != null){
            instance.onResume();
        }
    }
    public static void onPause() {
        if(instance!=null){
            instance.onPause();
        }
    }

}
