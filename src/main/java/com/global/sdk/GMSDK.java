/*
 * Static entry point that a game calls for init, login and binding, payment, sharing, analytics
 * events, role reporting and lifecycle, and that forwards each call to the matching module
 * (XingYouSDK, OceanSDK, SdkAppStoreUtil, BuglySDK, TapTap, WXSdk and others). State is held in
 * static fields shared by all callers: the current Activity and Application, the cached
 * advertising id, shareState and login_isBind. initApplication is expected before initMainActivity
 * and before lifecycle calls, since onResume does nothing until the Application is set. Results go
 * back to the game only through CallBackManager action codes; init success is reported once
 * DataMode.OAID is available, and a main-thread Handler polls for it until then.
 */
package com.global.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.common.BuglySDK;
import com.common.alipay.AlipayActivity;
import com.common.taptap.TapTap;
import com.common.weibo.WeiboShareActivity;
import com.common.wx.WXPaySdk;
import com.common.wx.WXSdk;
import com.global.sdk.base.GMActionCode;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.ui.login.SingleLoginActivity;
import com.global.sdk.util.CheckApkExist;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.SDKLog;
import com.google.gson.Gson;
import com.brivirix.OceanSDK;
import com.brivirix.SdkAppStoreUtil;
import com.brivirix.XingYouSDK;
import com.util.DataMode;
import com.util.ObjectUtil;
import com.util.PackageUtil;
import com.util.SharedDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.collections4.MapUtils;
import org.json.JSONObject;

public class GMSDK {
    private static GMSDK mInstance;
    private static Activity mActivity;
    private static Application mApplication;
    /**
     * Read and reset only by onResume: a value of 1 there triggers one ACTION_SHARE_SUCCESS
     * callback and puts it back to 0.
     */
    public static int shareState = 0;    //分享状态 1是分享后返回

    /**
     * Set to false by doLogin(int) and to true by doBind. Both launch the same SingleLoginActivity
     * with the same "type" extra, so this flag is the only thing that tells the two flows apart.
     */
    public static boolean login_isBind;

    private static final String TAG=GMSDK.class.getName();
    /**
     * Advertising id copied from DataMode.OAID by getGaId or by the polling handler. It stays null
     * until one of them succeeds, and getAd returns it as is.
     */
    private static String config_ad;

    /** SDK 版本号 */
    public static String SDK_VERSION = "2.0";

    /**
     * 是否使用混合绑定
     */
    public final static boolean useMutBind=true;

    /**
     * Bound to the main looper, so the polling always runs on the UI thread whatever thread
     * started it. A message with what 1 checks DataMode.OAID again; if it is not ready, the
     * handler re-posts itself, and once it is ready it caches the id and reports ACTION_INIT_SUCC.
     */
    private static Handler MyHandle = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String data = DataMode.OAID;
                    // Null, empty and the literal text "null" all count as not ready yet.
                    if(data==null || data.isEmpty() || data.equals("") || data.equals("null")){
                        Message msg2 = new Message();
                        msg2.what = 1;
                        // Later rounds wait 100 ms. A fresh Message is built each time rather than
                        // re-sending the one being handled.
                        MyHandle.sendMessageDelayed(msg2, 100);
                    }else{
                        config_ad=data;
                        CallBackManager.makeCallBack(GMActionCode.ACTION_INIT_SUCC);
                    }
                    break;
            }
        }
    };

    /***
     * 获取实例对象
     * @return
     */
    public static GMSDK getInstance() {
        if(mInstance == null){
            synchronized(GMSDK.class){
                // Checked again inside the lock so that two threads passing the first check
                // together still create only one instance.
                if(mInstance == null){
                    mInstance = new GMSDK();
                }
            }
        }
        return mInstance;
    }

    /***
     * 设置回调对象
     * @param
     */
    public static void setCallBack(GMCallback callback){
        CallBackManager.getInstance().setCallback(callback);
    }

    /***
     * 设置主Activity
     * @param activity
     */
    public static void setMainActivity(Activity activity){
        mActivity = activity;
    }

    /**
     * 初始化Acitivty
     * @param context
     */
    public static void initMainActivity(Activity context){
        // On a null activity nothing else runs: no advertising-id lookup, no module init, and
        // mActivity keeps its previous value.
        if(context == null){
            Log.d(TAG, "[ERROR] activity is null");
            return;
        }
        Log.e("AfFbEvent",context.getLocalClassName());

        // Stored before the calls below because they take mActivity, not the parameter.
        mActivity = context;
        //GaId初始化
        getGaId();

        // 商品补漏预先调用
        GlobalCallback tmpCallBack = new GlobalCallback() {

            @Override
            public void onSuccess(String message) {
                SDKLog.d(TAG, "doPurchaseListDone=" + message);
            }

            @Override
            public void onFailed(String message) {
                SDKLog.d(TAG, "doPurchaseListDone=" + message);
            }
        };
        // Goes through the one-argument overload, which passes a null SKU list. The callback only
        // logs the result.
        getPurchaseList(tmpCallBack);

        // These inits run after getGaId, which can report ACTION_INIT_SUCC synchronously, so the
        // game may get init success before these modules are set up.
        XingYouSDK.getInstance(mActivity).init();
        OceanSDK.getInstance(mActivity).init();
        SdkAppStoreUtil.init(mActivity);
		BuglySDK.init(mActivity);
    }

    /**
     * 初始化Application
     * @param application
     */
    public static void initApplication(Application application){

        mApplication = application;

        // get returns "" for a missing key, so "1" is written only on the very first run and is
        // never overwritten later.
        if(get("first_open", mApplication).isEmpty()){
            set("first_open", "1",mApplication);
        }

        XingYouSDK.initApplication(application);
        OceanSDK.initApplication(application);
        SdkAppStoreUtil.initApplication(mApplication);
		BuglySDK.initApplication(application);
    }

    //存值
    private static void  set(String key,String value,Context mContext){
        try{
            // Both helpers use the private "userData" file. commit writes synchronously on the
            // calling thread, and any exception is printed and the write is dropped.
            SharedPreferences sp = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取
    private static String  get(String key,Context mContext){
        try{
            SharedPreferences sp = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            // Returns "" both for a missing key and after an exception, so callers can test
            // isEmpty without a null check.
            return sp.getString(key, "");
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取主Activity
     * @return
     */
    public static  Activity getActivity(){
        return  mActivity;
    }

    /**
     * 获取Application
     * @return
     */
    public static  Application getApplication(){
        return  mApplication;
    }

    private static boolean requestPermissions(){
        return false;
    }

    /**
     * 权限回调接口
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no main activity the permission result is not forwarded; the game gets
        // ACTION_INIT_FAILED instead.
        if(mActivity==null) {
            CallBackManager.makeCallBack(GMActionCode.ACTION_INIT_FAILED);
        }else{
            XingYouSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //获取商品列表
    public static void getPurchaseList(GlobalCallback executor,List<String>skulist) {

    }

    public static void getPurchaseList(GlobalCallback executor) {
        GMSDK.getPurchaseList(executor,null);
    }

    //设置平台信息
    public static void openPlatform(String tp,String config,String type){

    }


    /****
     * 调用支付SDK
     * @param {skuid,orderinfo,order_id,productId}
     */
    public static void doPay(Map<String, Object> msg) {
        Activity context = GMSDK.getActivity();
        String skuID = (String) msg.get("productId");
        Log.d(TAG, "支付, skuID +" + skuID);

        // SdkAppStoreUtil gets the first chance. When it returns true it has taken the payment and
        // neither channel below runs.
        if( SdkAppStoreUtil.pay(msg)){
            return;
        }

        String type = (String) msg.get("channel");
        // Channel "1" sends orderinfo to WXPaySdk and "2" sends it to AlipayActivity; any other
        // channel value does nothing. For example, {"channel":"2","orderinfo":"..."} opens
        // AlipayActivity with that string.
        if(type.equals("1")) {

            WXPaySdk wxPaySdk = WXPaySdk.getInstance();
            // Here orderinfo must be a nested Map, turned into a JSONObject, while channel "2"
            // reads the same key as a String.
            JSONObject objWX = new JSONObject(MapUtils.getMap(msg, "orderinfo"));

            Log.d(TAG, "微信支付回调" + new Gson().toJson(objWX));

            wxPaySdk.pay(objWX);
        }else
        if(type.equals("2")) {
            String pJsonString = MapUtils.getString(msg, "orderinfo");
            AlipayActivity.show(context, pJsonString);
        }
    }

    /****
     * 方法 打开网络链接
     * @param {url}
     */
    public static void doOpenURLbyWeb(String mUrl, Activity context) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(mUrl));
            // If no installed app can open the URL, nothing starts and no error is reported. Other
            // exceptions, such as from a null context, are only logged.
            if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(webIntent);
            }

        } catch (Exception e) {
            Log.e("openURL", "Exception", e);
        }
    }

    public static void doOpenURLbyWeb(String mUrl) {
        // Uses the activity stored by initMainActivity, setMainActivity or onResume.
        Activity context = GMSDK.getActivity();
        doOpenURLbyWeb(mUrl, context);
    }

    /****
     * 方法 事件
     * @param {type}
     */
    public static void doEventInfo(String msg) {
        // The String form reaches only TapTap and XingYouSDK; the Map form below also reaches
        // OceanSDK.
        TapTap.trackEvent(msg);

        XingYouSDK.trackEvent(msg);
    }

    /***
     * 添加监听的事件以及消息
     * 用法调用：doEventInfo({'event_type':'登录成功'})
     * @param msg 消息
     */
    public static void doEventInfo(Map msg) {
        try {

            String event_type = String.valueOf(msg.get("event_type"));


            // All three forwards share one try block, so if TapTap throws, XingYouSDK and OceanSDK
            // are not called and the error is dropped.
            TapTap.doEventInfo(msg);

            XingYouSDK.doEventInfo(msg);

            OceanSDK.doEventInfo(msg);

        } catch (Exception e) {
        }
    }

    /***
     * 方法 角色信息
     * @param {msg}
     */
    public static void doSpot(JSONObject msg) {
        try {
            // JSONObject.getString throws when a key is missing, so all four keys must be present.
            // Otherwise no module receives the role and only the error is logged.
            String openid = msg.getString("openid");
            String roleName = msg.getString("roleName");
            String roleServer = msg.getString("roleServer");
            String roleLevel = msg.getString("roleLevel");

            // TapTap, XingYouSDK and SdkAppStoreUtil take level before server, while OceanSDK and
            // BuglySDK take only openid, server and the raw JSON.
            TapTap.doSpot(openid,roleName,roleLevel,roleServer);
            XingYouSDK.doSpot(openid,roleName,roleLevel,roleServer,msg);
            SdkAppStoreUtil.doSpot(openid,roleName,roleLevel,roleServer,msg);
            OceanSDK.doSpot(openid,roleServer,msg);
	        BuglySDK.doSpot(openid,roleServer,msg);
        } catch (Exception e) {
            Log.e(TAG, "error:" + e.toString());
        }
    }

    /**
     * 获取广告id，未就绪时轮询等待
     */
    private static void getGaId() {
        // Three cases. If OAID is set, it is cached and success is reported at once. If it is null
        // and nothing is cached, polling starts. If it is null but an id is already cached,
        // success is reported again from the cache, so each initMainActivity call can produce one
        // ACTION_INIT_SUCC.
        String data = DataMode.OAID;
        if(data!=null){
            config_ad=data;
            CallBackManager.makeCallBack(GMActionCode.ACTION_INIT_SUCC);
        }else{
            if(config_ad==null || config_ad.isEmpty() || config_ad.equals("") || config_ad.equals("null")){
                Message msg = new Message();
                msg.what = 1;
                // Zero delay makes the first check happen on the next main-loop turn; later checks
                // wait 100 ms.
                MyHandle.sendMessageDelayed(msg, 0);
            }else{
                CallBackManager.makeCallBack(GMActionCode.ACTION_INIT_SUCC);
            }
        }
    }

    /**
     * 返回广告id
     */
    public static String getAd() {
        return config_ad;
    }

    /***
     * 以默认登录方式登录
     */
    public static void doLogin(){
        // Checks in priority order: TapTap anti-addiction opens login type 0, the isChannelHWei
        // channel opens type 20, SdkAppStoreUtil may handle login itself by returning true, and
        // otherwise doLogin(true) may reuse the saved session.
        int type = 0;

        TapTap tapSdk = TapTap.getInstance();

        if(tapSdk.isOpenAntiAddiction()){
            doLogin(type);
            return;
        }

        if (PackageUtil.isChannelHWei()) {
            doLogin(20);
            return;
        }

        if( SdkAppStoreUtil.doLogin()){
            return;
        }

        doLogin(true);
    }

    /***
     * 以默认登录方式登录
     */
    public static void doLogin(boolean needBind){
        // A saved "user_data" map whose logintype is from 1 to 20 is sent straight to the game as
        // ACTION_LOGIN_SUCC, with no UI. For example, 3.0 becomes 3 and succeeds, while 0 or 21
        // falls through to login type 6.
        Map<String,Object> map = SharedDataUtil.getMap("user_data");
        if(map!=null) {
            try {
                // The cast expects a Double. A missing key or any other type throws, is logged,
                // and falls through to doLogin(6).
                Double dtype = (Double) map.get("logintype");
                int mType = dtype.intValue();
                if(mType>0 && mType<=20) {
                    //用户数据已存在，直接回调给游戏
                    CallBackManager.makeCallBack(GMActionCode.ACTION_LOGIN_SUCC, map);
                    return;
                }
            }catch (Exception e){
                Log.d(TAG,e.toString());
            }

        }

        doLogin(6);
    }

    /***
    * 方法 登录
    * @param type 登录方式
    */
    public static void doLogin(int type) {
        login_isBind=false;

        // Needs a non-null main activity, both as the intent context and to start the screen.
        Intent intent = new Intent(getActivity(), SingleLoginActivity.class);
        intent.putExtra("type",type);
        getActivity().startActivity(intent);
    }

    /***
     * 账号绑定
     * @param type
     */
    public static void doBind(int type) {
        login_isBind=true;

        Intent intent = new Intent(getActivity(), SingleLoginActivity.class);
        intent.putExtra("type",type);
        getActivity().startActivity(intent);
    }

    /***
    * 方法 登出
    */
    public static void doLogout(){
        // The saved user is removed before the logout callback, so getAccountDetails called from
        // inside that callback already sees it cleared.
        SharedDataUtil.remove("user_data");
        CallBackManager.makeCallBack(GMActionCode.ACTION_LOGOUT_SUCC);

        TapTap tapSdk = TapTap.getInstance();

        tapSdk.logout();
    }

    /***
    * 方法 获取账号信息
    */
    public static Map getAccountDetails() {
        return SharedDataUtil.getMap("user_data");
    }

    public static Map getAccountDetails(GlobalCallback mCallback) {
        return SharedDataUtil.getMap("user_data");
    }

    /***
     * 方法 分享图片
     * @param {type:6微信，60朋友圈，7TapTap，8微博}
     * @param {filePath}图片路径
     */
	public static void doShareImage(int type, String msg, String imgUrl,String filePath,Map<String, Object> map) {
        try {
            // Type 6 shares with scene 1 and type 60 with scene 2. Other type codes are ignored,
            // and any exception is reported as a failed share (502).
            if (type == 6) {    //6微信 60朋友圈
		        WXSdk wxSdk = WXSdk.getInstance();

                wxSdk.shareImgPath(filePath,msg,1);
            }else
            if (type == 60) {    //6微信 60朋友圈
		        MapUtils.getString(map,"stype");
                WXSdk wxSdk = WXSdk.getInstance();
                wxSdk.shareImgPath(filePath,msg,2);
            }else
            if (type == 7) {    // 7 TapTap
                // When set, only the path and text are published, and the map's tag keys are
                // ignored.
                if (DataMode.TAPTAP_CloseRep){
                    TapTap.getInstance().publishPhoto(filePath,msg);
                    return;
                }

                // Both tags default to "" when the map lacks the key.
                String actid = "";
                String labelid = "";

                if(map.containsKey("tag_actid")) {
                    actid = MapUtils.getString(map,"tag_actid");
                }

                if(map.containsKey("labelid")) {
                    labelid = MapUtils.getString(map,"labelid");
                }

                TapTap.getInstance().share(filePath,msg ,actid,labelid,imgUrl);
            }else
            if (type == 8) {    // 8  微博
                // Takes ObjectUtil.mainActivity, not the activity this class stores.
                WeiboShareActivity.shareImg(ObjectUtil.mainActivity,filePath,msg);
            }
        } catch (Exception e) {
            CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_FAILED, null);
        }
    }

    public static void doShareImage(int type, String msg, String imgUrl,String filePath,String type2) {}

    /***
    * 方法 分享视频
    */
    public static void doShareVideo(int type, String msg, String imgUrl,String filePath,String params){
    }

    /***
    * 获取已安装的常用应用
    */
    public static List<String> getInstallApps(){
        Activity mainActivity = getActivity();
        // With no main activity no check is made and an empty list is returned.
        if(mainActivity==null){
            return new ArrayList<>();
        }

        String[] packageNames = new String[]{CheckApkExist.pkgNmae_weixin,
                CheckApkExist.pkgNmae_zfb,
                CheckApkExist.pkgNmae_tap,
                CheckApkExist.pkgNmae_qq,
                CheckApkExist.pkgNmae_weibo,
                CheckApkExist.pkgNmae_xhs,
                CheckApkExist.pkgNmae_douyin,
                CheckApkExist.pkgNmae_douyinJi};

        return getInstallApps(packageNames);
    }

    /***
     * 获取指定包名中已安装的应用
     */
    public static List<String> getInstallApps(String[] packageNames){
        Activity mainActivity = getActivity();
        if(mainActivity==null){
            return new ArrayList<>();
        }

        List<String> app_keys = new ArrayList<String>() ;

        for (int i=0;i<packageNames.length;i++){
            String tmpAP = CheckApkExist.checkExist(mainActivity, packageNames[i]);

            // An empty result from checkExist means not installed. Results keep the order of
            // packageNames: if only the first and fourth are installed, the list holds those two
            // entries in that order.
            if (tmpAP.length() > 0){
                app_keys.add(tmpAP);
            }
        }

        return app_keys;
    }

    //检测订单补发
    public static void checkOrderRepair() {
        // Runs once after 3000 ms on the Timer's own background thread, not the main thread. Each
        // call creates a new Timer, whose thread ends after the task.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                SdkAppStoreUtil.checkOrderRepair();
            }
        }, 3000);
    }

    /***
    * 方法 活动生命周期
    */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
    }

    public static void onNewIntent(Intent intent){
    }

    public static void onStop(){
    }

    public static void onResume(Activity activity){
        // Does nothing until initApplication has run.
        if(getApplication()==null){
            return;
        }

        SdkAppStoreUtil.onResume();

        // Later calls such as doLogin and doPay use the activity resumed most recently.
        // SdkAppStoreUtil.onResume runs before this update.
        mActivity=activity;

        XingYouSDK.onResume();

        Log.d(TAG, "onResume:" + shareState);

        //玩家从分享后返回游戏时的回调
        if (shareState == 1) {
            CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_SUCCESS,null);
            // Reset so the success callback fires only once for each return from a share.
            shareState=0;
        }
    }

    public static void onPause(){
        SdkAppStoreUtil.onPause();
    }

    public static void onBackPressed(){

    }

    //获取FCM token
    public static void getFcmToken() {}

    private static ScheduledExecutorService timeExecutor;
    public static void onDestroy()
    {
        // The null checks let onDestroy run safely when neither executor was ever created.
        if (timeExecutor != null){
            timeExecutor.shutdownNow();
        }

        if (payFailedExecutor != null){
            payFailedExecutor.shutdownNow();
        }
    }

    private static ScheduledExecutorService payFailedExecutor;

    public static void setConfigName(String name) {
        ConfigManager manager=ConfigManager.getInstance();
        manager.setConfigName(name);
    }

    //获取 UniqueGuid
    public static String getUniqueGuid() {
        String guid = SharedDataUtil.get("GM_USER_UNIQUE_ID");
        // An empty stored value means no id yet. A random UUID is created and saved, and later
        // calls return the same saved value.
        if(guid.isEmpty()){
            guid= UUID.randomUUID().toString();

            Log.d(TAG,"first time id is:"+guid);

            SharedDataUtil.set("GM_USER_UNIQUE_ID",guid);
        }
        return guid;
    }
}
