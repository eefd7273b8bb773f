/*
 * Bridges the game script to a native account, payment, ad and sharing SDK.
 * setExtlInterfaceAfterInit registers named callbacks that the script calls with JSON strings.
 * Each callback parses its argument with Gson and forwards it to GMSDK, the selected reward-video
 * object or a store helper. Results come back asynchronously through the single GMCallback
 * installed in startSdkInit, which switches on the message code and replies to the script. The
 * fields apiType, loginType and acttype are written by the outgoing calls and read later by that
 * callback, so a login, bind or share must set them before the SDK answers.
 */
package com.ixrevo.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.common.IRewardVideoClass;
import com.common.Video;
import com.common.custom_ad.RewardVideoADManage;
import com.common.gromore.RewardVideoGroMoreAD;
import com.common.phoneauth.PhoneAuthSdk;
import com.common.taptap.TapTap;
import com.common.topon.RewardVideoToponAD;
import com.ixrevo.main.other.RunnableArgClass;
import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.base.GMActionCode;
import com.global.sdk.base.PayErrorEvent;
import com.global.sdk.gmutils.ToastHelper;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.util.CheckApkExist;
import com.global.sdk.util.UrlUtils;
import com.google.gson.Gson;
import com.brivirix.SdkAppStoreUtil;
import com.util.DataMode;
import com.util.FileUtils;
import com.util.ImgUtils;
import com.util.NSType;
import com.util.ObjectUtil;
import com.util.PackageUtil;
import com.util.StringUtil;
import com.util.UpdateFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/**
 * Extends MainBaseCore, from which nativeAndroid, activity and the base bridge callbacks are
 * inherited; every lifecycle override below also forwards its event to GMSDK.
 */
public class MainBaseGM88 extends MainBaseCore {

    private final String TAG = "MainBaseGM88";
    /**
     * Event name used for share results by reportShareStat. Each share handler and openGDTV
     * overwrite it, so the last such call decides the name that the next share result is sent
     * under.
     */
    private String acttype;
    /**
     * apiType records which script call started the current account flow: 0 for loginwx, 1 for
     * loginBind, 2 for quicklogin and 5 for getLoginInfo. loginType is the platform type sent by
     * the script and echoed back to it as sns_platform or platform.
     */
    private int loginType, apiType;
    /**
     * Prefers the store helper's UID. Without one it uses Config's ad id, and falls back to the
     * unique GUID when that id is null, empty or equal to the fixed string tested below. Either
     * value then passes through debugAddStr.
     */
    public static String getDeviceid(){
        String uid = SdkAppStoreUtil.getUID();
        if (null != uid) {
            return uid;
        }
        String ad = Config.getInstance().getAd();
        if(ad==null||ad.length()==0||ad.equals("00000000-0000-0000-0000-000000000000")){
            ad=Config.getInstance().getUniqueGuid();
        }
        return debugAddStr(ad);
    }
    public static String getUniqueGuid(){
        String ad = Config.getInstance().getUniqueGuid();
        return debugAddStr(ad);
    }
    private static String debugAddStr(String s){
        if(DataMode.isDebug){
        }
        return s;
    }
    /**
     * Returns Config's ad id as it is, without the GUID fallback that getDeviceid applies.
     */
    public static String getIDFA() {
        return Config.getInstance().getAd();
    }

    /**
     * Code of the chosen reward-video provider, where 0 means none has been chosen yet.
     * getVideoObj maps it to an ad object, and getADidByPlatform uses it as the lookup key for ad
     * ids.
     */
    private int useSelfVideo=0;
    /**
     * Path of an image saved only for one share. The SDK callback deletes the file after a share
     * result arrives. The field stays null when the script passes noDelete, so the file is kept.
     */
    private String temp_save_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Gson parses JSON numbers into an untyped Map as Double, so adPlatform 5 arrives as 5.0 and
     * becomes 5. A map without the key leaves the provider unchanged. A non-numeric value fails
     * the Double cast.
     */
    public void initPlatform(Map params){
        if(!params.containsKey("adPlatform")){
            return;
        }
        int a=1;
        if(params.containsKey("adPlatform")){
            a=new Double((Double)params.get("adPlatform")).intValue();
        }
        initPlatform(a);
    }


    /**
     * Passing 0 leaves the provider unset, so a later call can still choose one. After a non-zero
     * choice, init runs on the matching ad object, but only when getVideoObj returns one.
     */
    public void initPlatform(int ad){
        // the ad platform is only chosen once
        if(useSelfVideo!=0){
            return;
        }
        useSelfVideo=ad;
        if(getVideoObj()!=null){
            getVideoObj().init();
        }
    }
    /**
     * The lookup key is the provider code as text: with useSelfVideo 5 the key is "5". When the
     * table is null or has no entry for that key, the caller's id is returned unchanged.
     */
    private String getADidByPlatform(String old){
        String group_switch=useSelfVideo+"";
        // per-platform ad id overrides the one passed in
        if(DataMode.ad_platCodeLis!=null&& DataMode.ad_platCodeLis.containsKey(group_switch)  ){
            return DataMode.ad_platCodeLis.get(group_switch)+"";
        }else{
            return old;
        }
    }

    /**
     * Codes 11, 4 and 5 map to fixed singletons. Any other value, including 0 before initPlatform
     * runs, asks the store helper for its object. A null result means no video ads, and every ad
     * callback checks for that before use.
     */
    private IRewardVideoClass getVideoObj(){
        if(useSelfVideo==11) {
            return RewardVideoToponAD.getInstance();
        }
        if(useSelfVideo==4){
            return RewardVideoADManage.getInstance();
        }
        if(useSelfVideo==5){
            return RewardVideoGroMoreAD.getInstance();
        }
        IRewardVideoClass obj = SdkAppStoreUtil.getTVObj();
        if(obj!=null){
            return obj;
        }
        return null;
    }

    /**
     * Initialises the helper SDKs first. Phone-auth setup runs only when PackageUtil does not
     * report the phone channel. The result callback is installed before GMSDK.initMainActivity is
     * called.
     */
    protected void startSdkInit() {
        TapTap.getInstance(this).init(nativeAndroid);
        boolean isPhone = PackageUtil.isChannel_phone();
        if(!isPhone) {
            PhoneAuthSdk.initActivity(this);
        }

        GMSDK.setCallBack(new GMCallback() {
            @Override
            public void onCallBack(Message msg) {
                // Every SDK result arrives here. msg.what selects the event and msg.obj carries
                // its payload, which is cast to a map for login success, bind success and pay
                // errors.
                switch (msg.what) {
                    // init success
                    case GMActionCode.ACTION_INIT_SUCC:
                        Config.getInstance().getAd();
                        break;
                    // login error
                    case GMActionCode.ACTION_LOGIN_FAILED:
                        // The failure is reported on the channel that matches apiType. Bind (1)
                        // and bind-and-change (8) get fail code 2. Quick login (2) gets fail 1
                        // along with the installed-app share list. Any other flow gets the generic
                        // loginFail event with code 2.
                        ToastHelper.toast(MainBaseGM88.this,"登录失败，请重试");
                        ObjectUtil.sendJSLog("GM88-loginError:loginType="+loginType+"---apiType="+apiType+"---"+msg.obj);
                        if(apiType==1){
                            bindFailToJS(2);
                        }else if(apiType==8){
                            bindChangeFailToJS(2);
                        }else{
                            if(apiType==2){
                                Map<String,Object> mapobj = new HashMap<>();
                                mapobj.put("shareList",GMSDK.getInstallApps());
                                mapobj.put("fail", 1);
                                quickLoginSendToJS("",mapobj);
                            }else{
                                loginFailSendToJS(2);
                            }
                        }
                        break;
                    // login cancelled
                    case GMActionCode.ACTION_LOGIN_CANCEL:
                        Log.e(TAG,"登录取消==="+msg.obj);
                        ToastHelper.toast(MainBaseGM88.this,"登录已取消");
                        // A cancel uses code 3 on the same channels. Quick login has no separate
                        // branch here, so its cancel goes out as loginFail.
                        if(apiType==1){
                            bindFailToJS(3);
                        }else if(apiType==8){
                            bindChangeFailToJS(3);
                        }else{
                            loginFailSendToJS(3);
                        }
                        break;

                    // init error
                    case GMActionCode.ACTION_INIT_FAILED:
                        ObjectUtil.sendJSLog("GM88-initError:"+msg.obj);
                        break;

                    // login success
                    case GMActionCode.ACTION_LOGIN_SUCC:
                        // The payload's uid becomes the global openid, and its info submap holds
                        // the profile. When info is missing, user is null, and formatInfo reports
                        // that as a details failure.
                        Map<String, Object> userObj = (Map<String, Object>) msg.obj;
                        Log.e(TAG,"登录成功"+userObj.toString());
                        String uid = String.valueOf(userObj.get("uid"));
                        Map<String, Object> user = (Map<String, Object>) MapUtils.getMap(userObj,"info");

                        DataMode.glOpenid = uid;
                        // The token expiry is kept in seconds as now plus 30 days. For example,
                        // 1,000,000 becomes 1,000,000 + 2,592,000 = 3,592,000.
                        DataMode.refresh_token_overtime=(int)(System.currentTimeMillis() / 1000L) + 3600*24*30;
                        GMSDK.checkOrderRepair();
                        // Quick login builds its own reply instead of calling formatInfo, then
                        // sends it under the openid that the script supplied in quicklogin or
                        // update_openid.
                        if(apiType==2){
                            Map<String,Object> mapobj = new HashMap<>();
                            mapobj.put("shareList",GMSDK.getInstallApps());

                            Map<String,Object> userinfomap = new HashMap<>();
                            userinfomap.put("device", getDeviceid());
                            userinfomap.put("sns_account", DataMode.glOpenid);
                            if(user!=null) {
                                // Info fields are copied after device and sns_account are set, so
                                // an info key with either of those names replaces the value set
                                // above.
                                for (Map.Entry<String, Object> entry : user.entrySet()) {
                                    userinfomap.put(entry.getKey(), entry.getValue());
                                }
                            }
                            mapobj.put("userinfo", userinfomap);
                            quickLoginSendToJS(DataMode.openid,mapobj);
                        }else{
                            formatInfo(user);
                        }
                        break;
                    // login success without token refresh
                    case GMActionCode.ACTION_BIND_SUCCESS: {
                        // Sets the global openid the same way as login success, but the info value
                        // must be a HashMap or the cast throws. The reply is then routed by
                        // apiType inside formatInfo.
                        Map<String, Object> loginObj = (Map<String, Object>) msg.obj;
                        Log.e(TAG,"登录成功"+loginObj.toString());
                        String loginUid = String.valueOf(loginObj.get("uid"));
                        HashMap<String, Object> loginInfo = (HashMap<String, Object>) loginObj.get("info");
                        DataMode.glOpenid = loginUid;
                        formatInfo(loginInfo);
                        break;
                    }

                    // pay success
                    case GMActionCode.ACTION_PAY_SUCC:
                        // Pay results map to value 1 for success, -1 for cancel and -2 for error.
                        // Only the error case passes its map, so that errorno can be forwarded.
                        sendPayResult(1,null);
                        break;
                    // pay cancelled
                    case GMActionCode.ACTION_PAY_CANCEL:
                        sendPayResult(-1,null);
                        break;
                    // pay error
                    case GMActionCode.ACTION_PAY_FAILED:
                        final Map<String, Object> hashmapError = (Map<String, Object>) msg.obj;
                        sendPayResult(-2,hashmapError);
                        // Every pay error is forwarded to the script. Only errors other than the
                        // not-installed code are also written to the script log.
                        int errorno = MapUtils.getIntValue(hashmapError,"errorno");
                        if(errorno!=PayErrorEvent.NO_INSTALL) {
                            ObjectUtil.sendJSLog("GM88-payError:"+msg.obj);
                        }
                        break;
                    // share success
                    case GMActionCode.ACTION_SHARE_SUCCESS:
                        Log.e(TAG,"分享成功==="+msg.obj);
                        // Share results are sent as 1 for success, 2 for failure and 3 for cancel,
                        // under the event name currently held in acttype.
                        reportShareStat(1);
                        break;
                    // share failed
                    case GMActionCode.ACTION_SHARE_FAILED:
                        Log.e(TAG,"分享失败==="+msg.getWhen());
                        reportShareStat(2);
                        break;
                    // share cancelled
                    case GMActionCode.ACTION_SHARE_CANCEL:
                        Log.e(TAG,"分享取消==="+msg.obj);
                        reportShareStat(3);
                        break;
                }
                // remove the temporary image once sharing has finished
                if(msg.what==GMActionCode.ACTION_SHARE_SUCCESS||msg.what==GMActionCode.ACTION_SHARE_FAILED
                        ||msg.what==GMActionCode.ACTION_SHARE_CANCEL){
                    if(temp_save_path!=null){
                        // Clearing the field after deleting means a later share result finds null
                        // and leaves any newer file alone.
                        FileUtils.deleteFile(new File(temp_save_path));
                        temp_save_path=null;
                    }
                }
            }
        });
        GMSDK.initMainActivity(this);
    }
    @Override
    protected void setExtlInterfaceAfterInit() {
        super.setExtlInterfaceAfterInit();
        // Replies with the award state of the selected ad object for the given acttype, plus the
        // provider code as group. When there is no ad object, no reply is sent at all.
        nativeAndroid.setExternalInterface("checkTVAward", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                Log.d("==========", "checkTVAward======================"+jsonarg);
                if(getVideoObj()==null){
                    return;
                }
                // Gson turns the JSON object into a Map whose numbers are Double and whose strings
                // stay String; the other handlers rely on the same behaviour.
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String,Object> map =  gson.fromJson(jsonarg, Map.class);
                String actType = String.valueOf(map.get("acttype"));

                int result_state = getVideoObj().checkHaveAward(actType);

                Map<String,Object> result_map = new HashMap<String,Object>();
                result_map.put("playStat", result_state);
                result_map.put("group", useSelfVideo);
                ObjectUtil.nativeSendJS("checkTVAward", new Gson().toJson(result_map));
            }
        });

        nativeAndroid.setExternalInterface("openGDTV", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String jsonarg) {
                Log.d("==========", "openGDTV======================"+jsonarg);
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String,Object> map =  gson.fromJson(jsonarg, Map.class);

                String ad_id = String.valueOf(map.get("adid"));
                String actType = String.valueOf(map.get("acttype"));
                // When ylh_rate is present, the whole map is passed to
                // RewardVideoGroMoreAD.setData, even if another provider is selected.
                if(map.containsKey("ylh_rate")) {
                    RewardVideoGroMoreAD.setData(map);
                }
                // acttype is set before the null check, so it changes even when no ad gets
                // created.
                acttype=actType;

                if(getVideoObj()==null){
                    return;
                }
                // The script's ad id is replaced by the per-platform id whenever the table has an
                // entry for the current provider.
                ad_id=getADidByPlatform(ad_id);
                getVideoObj().createAD(actType,ad_id);
            }
        });
        nativeAndroid.setExternalInterface("preloadTV", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonArg) {
                if(getVideoObj()==null){
                    return;
                }
                String[] idArr = jsonArg.split(",");
                // The raw argument serves as the ad id unless the per-platform table overrides it
                // for the current provider.
                jsonArg = getADidByPlatform(jsonArg);
                getVideoObj().preloadAD(jsonArg);
            }
        });
        nativeAndroid.setExternalInterface("cancelTV", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                Log.d("==========", "cancelTV======================"+jsonarg);
                if(getVideoObj()==null){
                    return;
                }
                // Cancels the current ad on the selected provider. Without a provider the call
                // does nothing.
                getVideoObj().cancelAD();
            }
        });

        // region native.setExternalInterface("pay")
        nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                Log.d("MainBaseGM88", "支付"+jsonarg);
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String,Object> map =  gson.fromJson(jsonarg, Map.class);
                // The parsed map goes to doPay as it is. The outcome comes back later through the
                // pay cases of the SDK callback, via sendPayResult.
                GMSDK.doPay(map);
            }
        });
        // endregion

        // region native.setExternalInterface("showServiceCenter")
        nativeAndroid.setExternalInterface("showServiceCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                TapTap.getInstance().openSupport();
            }
        });
        // endregion

        // region native.setExternalInterface("appstoreUpdateGame")
        nativeAndroid.setExternalInterface("appstoreUpdateGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                // The channel checks run in order: tap, then phone, then Kuaibao, then a default
                // that opens the detail page for the package name passed in.
                if(PackageUtil.isChannelTap()) {
                    TapTap.getInstance().openUpdateGame();
                }else if(PackageUtil.isChannel_phone()) {
                    SdkAppStoreUtil.appUpdate();
                }
                else if(PackageUtil.isChannelKuaibao()){
                   boolean hasKuaibao=  CheckApkExist.checkApkExist(PackageUtil.context,CheckApkExist.pkgNmae_hykb);
                    // When the helper app is installed, a deep link opens it. Otherwise the page
                    // is opened through GMSDK's web view.
                    if(hasKuaibao) {
                        String url = "hykb://openTopic?type=gamedetail&gameId=37522";
                        UrlUtils.launchApp(url);
                    }else {
                        GMSDK.doOpenURLbyWeb("https://www.3839.com/a/138131.htm?from=hykb");
                    }
                } else {
                    UrlUtils.launchAppDetail("com.android.vending");
                }
            }
        });
        // endregion

        // region native.setExternalInterface("getPayPrice")
        nativeAndroid.setExternalInterface("getPayPrice", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                // Success and failure both forward the SDK's JSON unchanged under the same event,
                // so the script has to tell them apart by the content.
                GMSDK.getPurchaseList(new GlobalCallback() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        ObjectUtil.nativeSendJS("getPayPrice",jsonResult);
                    }

                    @Override
                    public void onFailed(String jsonResult) {
                        ObjectUtil.nativeSendJS("getPayPrice",jsonResult);
                    }
                });
            }
        });
        // endregion

        // region native.setExternalInterface("doSpot")
        nativeAndroid.setExternalInterface("doSpot", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String,Object> map =  gson.fromJson(jsonarg, Map.class);
                // Copies the map entry by entry into a JSONObject. If a put throws, the copy stops
                // there and the partial object is still sent to doSpot.
                JSONObject jsonMap = new JSONObject();
                try {
                    for (Object key : map.keySet()) {
                        jsonMap.put((String)key,map.get(key));
                    }
                } catch (Exception e2) {

                }
                GMSDK.doSpot(jsonMap);
            }
        });
        // endregion

        // region native.setExternalInterface("doEventInfo")
        nativeAndroid.setExternalInterface("doEventInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                // Passes the raw JSON string, while doEventInfoObj below sends the parsed map to
                // the Map overload.
                GMSDK.doEventInfo(jsonarg);
            }
        });
        // endregion

        // region native.setExternalInterface("doEventInfoObj")
        nativeAndroid.setExternalInterface("doEventInfoObj", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String,Object> map =  gson.fromJson(jsonarg, Map.class);
                GMSDK.doEventInfo(map);
            }
        });
        // endregion

        // region native.setExternalInterface("open_appbbs")
        nativeAndroid.setExternalInterface("open_appbbs", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                SdkAppStoreUtil.openAppBBS();
            }
        });
        // endregion

        // region native.setExternalInterface("loginBind")
        nativeAndroid.setExternalInterface("loginBind", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                // apiType 1 routes the later success or failure to the loginBind event. The login
                // key only decides whether doLogin or doBind starts the flow; both answer through
                // the same callback.
                apiType = 1;
                Gson gson = new Gson();
                Map<String,Object> map = gson.fromJson(jsonarg, Map.class);
                // A missing or non-numeric type makes the Double cast or its unboxing throw before
                // any SDK call is made.
                int loginType = new Double((Double) map.get("type")).intValue();
                MainBaseGM88.this.loginType = loginType;

                if (map.containsKey("login")) {
                    GMSDK.doLogin(MainBaseGM88.this.loginType);
                } else {
                    GMSDK.doBind(MainBaseGM88.this.loginType);
                }
            }
        });
        // endregion

        // region native.setExternalInterface("quicklogin")
        nativeAndroid.setExternalInterface("quicklogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                Gson gson = new Gson();
                Map<String,Object> map = gson.fromJson(jsonarg, Map.class);
                int loginType = new Double((Double) map.get("type")).intValue();
                String openid = String.valueOf(map.get("openid"));
                // apiType 2 makes the login-success case reply through quickLoginSendToJS, using
                // the openid saved here.
                apiType = 2;
                MainBaseGM88.this.loginType = loginType;
                DataMode.openid=openid;

                if (map.containsKey("isGuest")) {
                    // guest login
                    GMSDK.doLogin(6);
                } else {
                    // openAddiction defaults to false when the key is missing.
                    DataMode.TAPTAP_ADDICTION_USER=MapUtils.getBoolean(map,"openAddiction",false);
                    GMSDK.doLogin();
                }
            }
        });
        // endregion

        // region native.setExternalInterface("update_openid")
        nativeAndroid.setExternalInterface("update_openid", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                // Replaces the openid that later quick-login replies carry.
                DataMode.openid=jsonarg;
            }
        });
        // endregion

        // region native.setExternalInterface("getLoginInfo")
        nativeAndroid.setExternalInterface("getLoginInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                // A login already known to the store helper is returned to the script at once,
                // without touching apiType or loginType.
                Map<String, Object> user = SdkAppStoreUtil.getLoginInfo();
                if(SdkAppStoreUtil.getLoginInfo()!=null){
                    reurnLoginInfo("",user);
                    return;
                }

                // The argument must be an integer string, or parseInt throws. A different type
                // replaces loginType and is logged before the account details are read.
                int type = Integer.parseInt(jsonarg);
                if (type != loginType) {
                    loginType = type;
                    ObjectUtil.sendJSLog("GM88-getLoginInfo type no same:loginType="+loginType+"---key="+jsonarg);
                }
                // apiType 5 makes formatInfo and getDetailsFail answer on the getLoginInfo event.
                // The details are read synchronously from GMSDK rather than through the callback.
                apiType=5;
                Map<String, Object> resp = GMSDK.getAccountDetails();
                formatInfo((Map<String, Object>) MapUtils.getMap(resp, "info"));
            }
        });
        // endregion

        // region native.setExternalInterface("logout")
        nativeAndroid.setExternalInterface("logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                GMSDK.doLogout();
            }
        });
        // endregion

        // region native.setExternalInterface("doOpenURLbyWeb")
        nativeAndroid.setExternalInterface("doOpenURLbyWeb", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                GMSDK.doOpenURLbyWeb(jsonarg);
            }
        });
        // endregion


        // region native.setExternalInterface("doOpenPlatform")
        nativeAndroid.setExternalInterface("doOpenPlatform", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String, Object> map = gson.fromJson(jsonarg, Map.class);

                String url = String.valueOf(map.get("url"));
                String url2 = String.valueOf(map.get("url2"));
                String typestr = String.valueOf(map.get("type"));

                // type arrives as a number such as 3.0. It goes through Double, then int, then
                // back to text, giving "3".
                Double typetmp = Double.parseDouble(typestr);
                int platform = (int)(double) typetmp;
                GMSDK.openPlatform("" + platform,url,url2);
            }
        });
        // endregion


        // region native.setExternalInterface("shareImageByBase64")
        nativeAndroid.setExternalInterface("shareImageByBase64", new INativePlayer.INativeInterface() {

            @Override
            public void callback(final String jsonarg) {
                // acttype is set first so that the share result is reported under this name.
                acttype = "shareImageByBase64";
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String,Object> map = gson.fromJson(jsonarg, Map.class);

                final int platform = new Double((Double) map.get("platform")).intValue();
                final String base64 = String.valueOf(map.get("base64"));

                final String openurl = String.valueOf(map.get("openurl"));
                final String content = String.valueOf(map.get("content"));
                final boolean noDelete = MapUtils.getBooleanValue(map,"noDelete",false);

                // Saves the decoded image, then shares it in the callback only when state is 1.
                // state and path come from RunnableArgClass. The file is marked for deletion
                // unless noDelete is set.
                ImgUtils.saveImageToGallery(activity,base64, true, new RunnableArgClass() {
                    @Override
                    public void run() {
                        if (state == 1) {
                            if(!noDelete) {
                                temp_save_path = path;
                            }
                            GMSDK.doShareImage(platform, path, openurl, content,map);
                        }
                    }
                });
            }
        });
        // endregion

	//region native.setExternalInterface("shareImageByUrl")
        nativeAndroid.setExternalInterface("shareImageByUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String jsonarg) {
                acttype = "shareImageByUrl";
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String, Object> map = gson.fromJson(jsonarg, Map.class);

                final int platform = new Double((Double) map.get("platform")).intValue();
                final String link = String.valueOf(map.get("link"));
                final String openurl = String.valueOf(map.get("openurl"));
                final String content = String.valueOf(map.get("content"));
            }


        });
        //endregion

        // region native.setExternalInterface("shareImageByAsset")
        nativeAndroid.setExternalInterface("shareImageByAsset", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String jsonarg) {

                acttype = "shareImageByAsset";
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String, Object> map = gson.fromJson(jsonarg, Map.class);
                String content = String.valueOf(map.get("content"));
                final int platform = new Double((Double) map.get("platform")).intValue();
                // Asset paths are relative to game/ in the packaged assets. The preload root uses
                // the bare assetsurl without that prefix.
                String assetsurl = "game/" + map.get("assetsurl");
                final String openurl = String.valueOf(map.get("openurl"));
                final boolean noDelete = MapUtils.getBooleanValue(map,"noDelete",false);

                // prefer the downloaded copy of the asset if it exists
                String download_url = UpdateFile.getPreloadRoot() + map.get("assetsurl");
                if (new File(download_url).exists()) {
                    // A downloaded copy is shared in place and is never marked for deletion.
                    GMSDK.doShareImage(platform, download_url, openurl, content,map);
                    return;
                }

                // In debug builds a fixed asset replaces the requested one, and the content gets a
                // debug prefix.
                if (DataMode.isDebug) {
                    content = "【Debug图片】" + content;
                    assetsurl = "debug/suit_bannar/suit_1_bg.jpg";
                }
                String path = ImgUtils.saveAssetImage(activity, assetsurl, false);
                // When the path is empty nothing is shared, so no share result event follows.
                if (!path.equals("")) {
                    if(!noDelete) {
                        temp_save_path = path;
                    }
                    GMSDK.doShareImage(platform, path, openurl, content, map);
                }
            }
        });
        // endregion

        //region native.setExternalInterface("pay_receive_goods")
        nativeAndroid.setExternalInterface("pay_receive_goods", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String jsonarg) {
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String,Object> map =  gson.fromJson(jsonarg, Map.class);

                // The parsed map is passed as it is to the store helper.
                SdkAppStoreUtil.payReceiveGoods(map);
            }
        });
        //endregion

        //region native.setExternalInterface("playVideo")
        //视频
        nativeAndroid.setExternalInterface("playVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonarg) {
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                Map<String, Object> map = gson.fromJson(jsonarg, Map.class);

                // stat 0 hides the player and ignores the other fields. Otherwise position and
                // size are JSON numbers truncated to int, so 120.7 becomes 120.
                int stat = new Double((Double) map.get("stat")).intValue();
                if (stat == 0) {
                    Video.getInstance().hide();
                    return;
                }

                String url = String.valueOf(map.get("url"));
                int x = new Double((Double) map.get("x")).intValue();
                int y = new Double((Double) map.get("y")).intValue();
                int width = new Double((Double) map.get("width")).intValue();
                int height = new Double((Double) map.get("height")).intValue();
                // The player is built on ObjectUtil.mainActivity, not on this activity.
                Video.getInstance().builder(ObjectUtil.mainActivity, url,x,y,width,height);
            }
        });
        //endregion
    }
    /**
     * Builds the userinfo reply from the SDK profile map and routes it by apiType: 1 to loginBind,
     * 5 to getLoginInfo, and any other value to the normal login event with the installed-app
     * list. A null map goes to getDetailsFail instead.
     */
    private void formatInfo(Map<String, Object> map){
        String nick = "";
        String figureurl = "";
        int gender = 0;

        if (map == null) {
            getDetailsFail("user is null, loginType="+loginType);
            return;
        }
        // String.valueOf turns a missing nick or figureurl into the text "null". gender is read
        // through StringUtil.getValue with 0 passed as the fallback.
        nick = String.valueOf(map.get("nick"));
        figureurl = String.valueOf(map.get("figureurl"));
        gender = StringUtil.getValue(map.get("gender"), 0);


        Map<String, Object> userinfo = new HashMap<String, Object>();
        userinfo.put("nick", nick);
        userinfo.put("figureurl", figureurl);
        userinfo.put("gender", gender);

        userinfo.put("device", getDeviceid());
        userinfo.put("sns_account", DataMode.glOpenid);
        userinfo.put("sns_platform", this.loginType);
        // Optional fields are added only when present, so the script has to handle their absence.
        // agerange is sent as an int.
        if(map.containsKey("phone")) {
            userinfo.put("phone", String.valueOf(map.get("phone")));
        }
        if(map.containsKey("tapObjectid")) {
            userinfo.put("tapObjectid", String.valueOf(map.get("tapObjectid")));
        }
        if(map.containsKey("agerange")) {
            userinfo.put("agerange", MapUtils.getIntValue(map,"agerange"));
        }

        if(apiType==1) {
            bindSuccessToJS("",userinfo);
        }else if(apiType==5){
            reurnLoginInfo("",userinfo);
        }else {
            Map<String, Object> mapobj = new HashMap<String, Object>();
            mapobj.put("shareList", GMSDK.getInstallApps());
            loginSendToJS("", userinfo, mapobj);
        }
    }

    @Override
    protected void loginwx(String jsonarg) {
        // The normal login path. apiType 0 sends success to the generic login event and failure to
        // loginFail. A missing type throws during the Double cast.
        apiType=0;
        Gson gson = new Gson();
        Map<String,Object> map =  gson.fromJson(jsonarg, Map.class);
        loginType = new Double((Double)map.get("type")).intValue();
        DataMode.TAPTAP_ADDICTION_USER=MapUtils.getBoolean(map,"openAddiction",false);
        GMSDK.doLogin(loginType);
    }

    @Override
    protected void openAppScore() {
        super.openAppScore();
        // The two channel checks are independent, and they run after the base implementation.
        if(PackageUtil.isChannelTap()) {
            TapTap.getInstance().openScore(false);
        }
        if(PackageUtil.isChannel_phone()) {
            SdkAppStoreUtil.openScore();
        }
    }

    /**
     * Sends the bound profile under loginBind. Failures use the same event, but carry a fail key
     * instead of userinfo.
     */
    private void bindSuccessToJS(String openId, Map<String, Object> info) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("userinfo", info);
        ObjectUtil.nativeSendJS("loginBind", new Gson().toJson(resultMap));
    }

    private void bindFailToJS(int error) {
        // The short form fills errorCode with -1 and gm88_id with "0".
        bindFailToJS(error, -1,"0");
    }

    private void bindFailToJS(int error, int errorCode, String gm88_id) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("fail", error);
        resultMap.put("errorCode", errorCode);
        resultMap.put("gm88_id", gm88_id);
        ObjectUtil.nativeSendJS("loginBind", new Gson().toJson(resultMap));
    }
    private void bindChangeSuccessToJS(String openId, Map<String, Object> info,int change_account) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("userinfo", info);
        resultMap.put("change_account", change_account);
        ObjectUtil.nativeSendJS("loginBindAndChange", new Gson().toJson(resultMap));
    }

    private void bindChangeFailToJS(int error) {
        // Same defaults as bindFailToJS, but sent under the loginBindAndChange event.
        bindChangeFailToJS(error, -1,"0");
    }

    private void bindChangeFailToJS(int error, int errorCode, String gm88_id) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("fail", error);
        resultMap.put("errorCode", errorCode);
        resultMap.put("gm88_id", gm88_id);
        ObjectUtil.nativeSendJS("loginBindAndChange", new Gson().toJson(resultMap));
    }

    private void getDetailsFail(String msg) {
        // Logs the failure, then answers on the channel for apiType: a bind failure with code 2,
        // an empty object for getLoginInfo, or loginFail with code 2 for any other flow.
        ObjectUtil.sendJSLog("GM88-getDetailsFail:loginType="+loginType+"---apiType="+apiType+"---"+msg);
        if(apiType==1) {
            bindFailToJS(2);
        }else if(apiType==5) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            ObjectUtil.nativeSendJS("getLoginInfo", new Gson().toJson(resultMap));
        }else{
            loginFailSendToJS(2);
        }
    }



    private void reurnLoginInfo(String usi, Map<String, Object> map) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // Wraps the profile as userinfo for the getLoginInfo event, the same shape that the
        // store-helper shortcut sends.
        resultMap.put("userinfo", map);
        ObjectUtil.nativeSendJS("getLoginInfo", new Gson().toJson(resultMap));
    }

    @Override
    public void loginFailSendToJS(int key) {
        // Calls callExternalInterface directly with the loginFail event, and adds the current
        // loginType as platform so the script knows which login failed.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("fail", key);
        resultMap.put("platform", loginType);
        String json = new Gson().toJson(resultMap);
        nativeAndroid.callExternalInterface("loginFail", json);
    }
    //支付回调结果
    private void sendPayResult(int errorno, Map<String, Object>  hashmaperr){
        // Tags the reply with NSType.pay under key and the status under value. errorno is added
        // only when the error map holds one, giving for example key pay, value -2, errorno n.
        Map<String,Object> result = new HashMap<String, Object>();
        result.put("key", NSType.pay);
        result.put("value", errorno);

        if(hashmaperr!=null) {
            if(hashmaperr.containsKey("errorno")) {
                result.put("errorno", hashmaperr.get("errorno"));
            }
        }
        String json = new Gson().toJson(result);

        // Sent through the static ObjectUtil.nativeAndroid under the nativeSendJS event, rather
        // than through ObjectUtil.nativeSendJS.
        ObjectUtil.nativeAndroid.callExternalInterface("nativeSendJS",json);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the base class first, then to GMSDK.
        GMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent before GMSDK handles it.
        setIntent(intent);
        GMSDK.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The back press is handed entirely to GMSDK, and the base handler is not called.
        GMSDK.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume, pause and destroy each call the base class before notifying GMSDK.
        GMSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GMSDK.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GMSDK.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "weibo回调000" + requestCode+"--"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees the activity result before GMSDK does.
        GMSDK.onActivityResult(requestCode, resultCode, data);
    }

    private void reportShareStat(int stat){
        Log.d("==========", "reportShareStat======================" + stat+"");
        // The status goes out as text, for example "1", under the event named by acttype. An
        // openGDTV call between a share and its result changes that name.
        ObjectUtil.nativeSendJS(acttype, stat+"");
    }

    protected boolean openTestAd() {
        // Turns on debug mode in the selected ad object and reports whether one existed.
        IRewardVideoClass obj = getVideoObj();
        if (obj != null) {
            obj.openDebug();
            return true;
        }

        return false;
    }
}
