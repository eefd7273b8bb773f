/*
 * Connects the game's login, age checks, analytics, sharing, community page and customer support
 * to the TapTap SDKs through one shared instance that holds the current Activity. init must run
 * first. It starts TapBootstrap with TapDB, registers the taptapbbs and taptapscore JavaScript
 * interfaces on the Egret runtime, hooks the moment callback and sets up support. login and
 * quickLogin set up the anti-addiction kit on first use, then either start its age check or go
 * straight to enterGame or quickEnterGame, which pass the account on to SingleLoginFragment or
 * CallBackManager. The flags isQuickLogin and inAddiction and the stored taptap_age_range carry
 * state between these calls and the kit's callback.
 */
package com.common.taptap;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.leancloud.json.JSONObject;

import com.ixrevo.main.MainActivity;
import com.global.sdk.GMSDK;
import com.global.sdk.base.GMActionCode;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.ui.login.SingleLoginFragment;
import com.global.sdk.util.CheckApkExist;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tapsdk.moment.TapMoment;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;
import com.taptapshare.TapTapShareBuilder;
import com.taptapshare.TapTapShareUtil;
import com.tds.common.entities.TapConfig;
import com.tds.common.entities.TapDBConfig;
import com.tds.common.net.exception.ServerException;
import com.tds.common.utils.TapGameUtil;
import com.tds.tapdb.sdk.TapDB;
import com.tds.tapsupport.TapSupport;
import com.tds.tapsupport.TapSupportCallback;
import com.tds.tapsupport.TapSupportConfig;
import com.util.DataMode;
import com.util.ObjectUtil;
import com.util.PackageUtil;
import com.util.SharedDataUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;

public class TapTap {
    private static final String TAG = "TapTap";
    /**
     * volatile so the double-checked creation in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile TapTap instance;
    /**
     * Set to true each time the age check is started, and logout reads it. Nothing in this class
     * sets it back to false, so once set it stays true for every later logout.
     */
    private boolean inAddiction;
    /**
     * Chooses which path the anti-addiction callback resumes with: quickEnterGame when true,
     * enterGame when false.
     */
    private boolean isQuickLogin;
    /**
     * Time in milliseconds when the game last asked to open the community page. 0 means it was
     * never opened, and then the close report is skipped.
     */
    private long bbsOpenTime;
    /**
     * Makes init run once per process. Later calls return at once, even with a different
     * EgretNativeAndroid.
     */
    private boolean isInit;
    private Activity mainActivity;
    /**
     * Set before isOpenAntiAddiction is checked, so if the switch is off at the first login, the
     * kit is never set up for the rest of the process, even if the DataMode flags change later.
     */
    private boolean isInitAntiAddiction = false;
    public TapTap(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }
    /**
     * Creates the instance on the first call. Each later call replaces the held Activity instead,
     * so every later SDK call uses the Activity from the most recent caller.
     */
    public static TapTap getInstance(Activity mainActivity)
    {
        if(instance == null) {
            synchronized (TapTap.class) {
                if(instance == null) {
                    instance = new TapTap(mainActivity);
                }
            }
        }else{
            instance.mainActivity = mainActivity;
        }
        return instance;
    }

    /**
     * Goes through getInstance(Activity) with ObjectUtil.mainActivity, so this call also replaces
     * the held Activity each time.
     */
    public static  TapTap getInstance()
    {
        getInstance(ObjectUtil.mainActivity);
        return instance;
    }

    //android  是否开防沉迷
    public boolean isOpenAntiAddiction(){

        //全局开关
        if(!DataMode.TAPTAP_ANTI_ADDICTION){
            return false;
        }

        //个人用户开启
        if(DataMode.TAPTAP_ADDICTION_USER == false){
            return false;
        }

        //tap渠道
        if(!PackageUtil.isChannelTap()){
            return false;
        }

        // All three checks must pass: the global switch, the per-user flag and the TapTap channel.
        // If any fails, the callers skip the kit and enter the game directly.
        return true;
    }
    /**
     * Sets up the anti-addiction kit at most once, using the game's client id and a switch-account
     * button. Its callback drives the rest of the login after the age check.
     */
    private void initAntiAddiction(){


        if(isInitAntiAddiction){
            return;
        }
        isInitAntiAddiction = true;

        if (!isOpenAntiAddiction()) {
            return ;
        }
        Config config = new Config.Builder()
                .withClientId(DataMode.tap_clientID) // 游戏的 Client ID
                .showSwitchAccount(true) // 是否显示切换按钮
                .build();


        // Every event first stores the kit's current age range, then acts on the event code. Codes
        // not handled below are only logged and stored.
        AntiAddictionUIKit.init(mainActivity, config, new AntiAddictionUICallback() {
            @Override public void onCallback(int event, Map<String, Object> data) {
                Log.d(TAG,"防沉迷" + data + "--" + event + "--年龄:" + AntiAddictionUIKit.getAgeRange());
                // Stored on every event so the next login or quickLogin can skip the check when
                // the saved range is 18 or more.
                SharedDataUtil.putInt("taptap_age_range", AntiAddictionUIKit.getAgeRange());
                // This event resumes the login path chosen by isQuickLogin, through the shared
                // instance.
                if (event == 500) {
                    Log.d(TAG,"tap-年龄" + AntiAddictionUIKit.getAgeRange());
                    if(isQuickLogin){
                        getInstance().quickEnterGame();
                    }else{
                        getInstance().enterGame();
                    }
                }

                // 无法进入游戏时结束游戏
                if (event == 1000) {
                    Log.d(TAG,"关闭游戏");
                    AntiAddictionUIKit.leaveGame();
                }
                // 切换账号：退出后重新登录
                if (event == 1001) {
                    // logout runs before login so that login starts again from a logged-out state,
                    // where it shows the TapTap login instead of reusing the old user.
                    getInstance().logout();
                    getInstance().login();
                }

                if (event == 9002) {
                    // Starts the age check again on the login activity with the same user id.
                    AntiAddictionUIKit.startup(SingleLoginFragment.loginActivity, getInstance().getObjectId(), true);
                }


            }
        });
    }
    /**
     * Needs a ready mainActivity, because the SDK setup, TapDB channel and support config all read
     * it.
     */
    public void init(EgretNativeAndroid nativeAndroid){
        if(isInit){
            return;
        }
        isInit = true;

        // 初始化
        TapDBConfig tapDBConfig = new TapDBConfig();
        // TapDB is turned on only for the TapTap channel, the same test useTapDB applies before
        // each TapDB call.
        tapDBConfig.setEnable(useTapDB());
        tapDBConfig.setChannel(PackageUtil.getChannel(mainActivity));

        TapConfig tapConfig = new TapConfig.Builder()
                .withAppContext(mainActivity)
                .withClientId(DataMode.tap_clientID)
                .withClientToken(DataMode.tap_clientToken)
                .withServerUrl(DataMode.tap_domain)
                .withRegionType(0)
                .withTapDBConfig(tapDBConfig) // 添加 TapDB 配置
                .build();

        TapBootstrap.init(mainActivity, tapConfig);
        // These names must match the names the game's script uses when it calls out. Each one runs
        // the matching interface field below.
        nativeAndroid.setExternalInterface("taptapbbs", nativeInterface_taptapbbs);
        nativeAndroid.setExternalInterface("taptapscore", nativeInterface_taptapscore);

        TapMoment.setCallback(new TapMoment.TapMomentCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Codes 10000, 10100 and 10200 become share success, failure and cancel callbacks.
                // 30100 and 30000 send showAppPage "2" and "1" to the page, and any other code is
                // only logged.
                switch (code) {
                    case 10000:
                    {
                        CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_SUCCESS, null);
                        break;
                    }
                    case 10100:
                    {
                        CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_FAILED, null);
                        break;
                    }
                    case 10200:
                    {
                        CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_CANCEL, null);
                        break;
                    }
                    case 30100:
                    {
                        // Pauses and resumes the native player before telling the page, and
                        // ignores any exception from either call.
                        try {
                            nativeAndroid.pause();
                            nativeAndroid.resume();
                        } catch (Exception e) {
                        }
                        nativeAndroid.callExternalInterface("showAppPage","2");

                        // Sends the time the page was open, in milliseconds. For example, opened
                        // at 1000 and closed at 61000 sends "60000".
                        if(bbsOpenTime != 0) {
                            ObjectUtil.nativeSendJS("taptapbbs", (System.currentTimeMillis() - bbsOpenTime)+"");
                        }

                        break;
                    }
                    case 30000:
                    {
                        nativeAndroid.callExternalInterface("showAppPage","1");
                        break;
                    }
                    default:
                        Log.d(TAG, "other code:" + code);
                }
            }
        });

        initSupport();
    }

    /**
     * Any non-empty message turns on the failure tip. A null or empty message opens the review
     * page with no tip if it fails.
     */
    private  INativePlayer.INativeInterface nativeInterface_taptapscore = new INativePlayer.INativeInterface(){
        @Override
        public void callback(String message) {
            boolean isTip = false;
            if(message != null && message.length() > 0){
                isTip = true;
            }
            openScore(isTip);
        }
    };

    /**
     * Records the open time before anything else. A non-empty message is passed to openBBS as a
     * scene id, and an empty one opens the landscape main page.
     */
    private INativePlayer.INativeInterface nativeInterface_taptapbbs = new INativePlayer.INativeInterface(){
        @Override
        public void callback(String message) {
            bbsOpenTime = System.currentTimeMillis();
            if(!message.equals("")) {
                openBBS(message);
            }else{
                TapMoment.open(TapMoment.ORIENTATION_LANDSCAPE);
            }

        }
    };
    /**
     * In debug builds this is the profile's unionid, otherwise the TDS user's objectId. Both
     * expect a logged-in user.
     */
    private String getObjectId(){
        if(DataMode.isDebug){
            return TapLoginHelper.getCurrentProfile().getUnionid();
        }else{
            TDSUser user = TDSUser.getCurrentUser();
            return user.getObjectId();
        }
    }
    /**
     * Sets up the kit before reading the user, so the callback already exists when startup is
     * called below.
     */
    public void quickLogin() {
        isQuickLogin = true;
        Log.d(TAG,"快速登录");
        initAntiAddiction();

        TDSUser user = TDSUser.currentUser();
        // With no stored user, the login fails with code 11 and the age check is never started.
        if(user == null) {
            SingleLoginFragment.LoginFail(11, "taptap quick login user=null", false);
            return ;
        }
        Log.d(TAG,"tapObjectId->"+TDSUser.getCurrentUser().getObjectId());
        // The default of 0 when nothing is stored means a first-time user counts as under 18 and
        // goes through the check. The -1 that logout writes counts as under 18 too.
        int ageRange = SharedDataUtil.getInt("taptap_age_range", 0);
        if((ageRange < 18) && isOpenAntiAddiction()){
            Log.d(TAG,"启动防沉迷"+(mainActivity == null));
            AntiAddictionUIKit.startup(SingleLoginFragment.loginActivity, getObjectId(), true);
            inAddiction = true;
        }else{
            quickEnterGame();
        }
    }

    /**
     * Calls the kit's enterGame whether or not anti-addiction is on, then closes the login
     * fragment. It reports success with the account details, adding agerange to their "info" map
     * when the kit reports a range above -1.
     */
    private void quickEnterGame(){
        AntiAddictionUIKit.enterGame();
        SingleLoginFragment.instance.dofinish();
        Map map = GMSDK.getAccountDetails();
        if(map!=null){
            if(AntiAddictionUIKit.getAgeRange() > -1) {
                ((Map) map.get("info")).put("agerange", AntiAddictionUIKit.getAgeRange());
            }
            CallBackManager.makeCallBack(GMActionCode.ACTION_LOGIN_SUCC, map);
        }else{
            SingleLoginFragment.LoginFail(11, "getAccountDetails =null", false);
        }
    }

    /**
     * Builds the extra profile data from the TDS user and TapTap profile, then reports success
     * directly or through the test-qualification check.
     */
    private void enterGame(){
        TDSUser currentUser = TDSUser.getCurrentUser();
        String avatar = (String) currentUser.get("avatar");
        String nickname = (String) currentUser.get("nickname");

        Profile profile = TapLoginHelper.getCurrentProfile();
        String openid = profile.getOpenid();
        String unionid = profile.getUnionid();

        // The time in seconds plus 30 days (2,592,000 s). For example, a current time of
        // 1,700,000,000 gives 1,702,592,000.
        DataMode.refresh_token_overtime = (int)(System.currentTimeMillis()/1000) + 30*24*3600;//有效期为30天

        Map extrainfo = new HashMap();
        extrainfo.put("nick", nickname);
        extrainfo.put("figureurl", avatar);
        // gender is always 0. Joining openid with an empty string turns a null openid into the
        // text "null".
        extrainfo.put("gender", 0);
        extrainfo.put("glOpenid", ""+openid);
        extrainfo.put("tapObjectid", currentUser.getObjectId());

        // agerange is added only when anti-addiction is on and the kit reports a range above -1.
        if(isOpenAntiAddiction()){
            if(AntiAddictionUIKit.getAgeRange() > -1) {
                extrainfo.put("agerange", AntiAddictionUIKit.getAgeRange());
            }
            AntiAddictionUIKit.enterGame();
        }

        Log.d(TAG,"123");
        // Returns with no success or failure callback while MainActivity.activity is null.
        if(MainActivity.activity==null) {
            return;
        }
        Log.d(TAG,"456");
        // The qualification path reports openid as the id, while the direct path reports unionid.
        if (DataMode.openTapQualify) {
            getTestQualification(openid, extrainfo);
        } else {
            Log.d(TAG,"789");
            SingleLoginFragment.LoginSuccess(11, unionid, extrainfo);
        }
    }

    /**
     * Clears isQuickLogin so the anti-addiction callback resumes through enterGame.
     */
    public void login(){
        isQuickLogin = false;
        initAntiAddiction();
        TDSUser currentUser = TDSUser.getCurrentUser();

        Log.d(TAG,"本地TapTap用户"+currentUser+"--"+AntiAddictionUIKit.getAgeRange());
        Log.d(TAG,"taptap-agerange"+ AntiAddictionUIKit.getAgeRange());

        if (currentUser != null) {
            // 用户已经登陆了的话就获取当前用户
            int ageRange = SharedDataUtil.getInt("taptap_age_range", 0);
            // Same stored age-range rule as quickLogin: below 18, or never stored, starts the
            // check when anti-addiction is on.
            if(ageRange < 18 && (isOpenAntiAddiction())){
                Log.d(TAG,"启动防沉迷"+(mainActivity == null));
                AntiAddictionUIKit.startup(SingleLoginFragment.loginActivity, getInstance().getObjectId(), true);
                inAddiction = true;
            }else{
                enterGame();
            }
        } else {
            // 用户还没有登陆就登陆
            TDSUser.loginWithTapTap(mainActivity, new Callback<TDSUser>() {
                @Override
                public void onSuccess(TDSUser tdsUser) {
                    Log.d(TAG, tdsUser.getObjectId());
                    if(isOpenAntiAddiction()){
                        Log.d(TAG,"objectid->"+getInstance().getObjectId()+"--"+TapLoginHelper.getCurrentProfile().getUnionid()+"--"+tdsUser.getObjectId());
                        AntiAddictionUIKit.startup(SingleLoginFragment.loginActivity, getInstance().getObjectId(), true);
                        inAddiction = true;
                    }else{
                        getInstance().enterGame();
                    }
                }

                @Override
                public void onFail(TapError tapError) {
                    // Error code 36869 is reported as a cancel. Every other error is reported as a
                    // failure along with its message.
                    if(tapError.code == 36869) {
                        SingleLoginFragment.LoginCancel(11, tapError.getMessage());
                    }else{
                        SingleLoginFragment.LoginFail(11,"taptap login fail, msg="+tapError.getMessage());
                    }
                }
            }, "public_profile");
        }
    }

    /**
     * Logs in with WeChat auth data, using a fixed expires_in of 7200 and a fixed scope. The
     * result is only printed and nothing is reported back to the caller.
     */
    public void login_wx(String openid, String access_token, String refresh_token) {
        Map<String, Object> authInfo = new HashMap<String, Object>();
        authInfo.put("expires_in", 7200);
        authInfo.put("openid", openid);
        authInfo.put("access_token", access_token);
        authInfo.put("refresh_token", refresh_token);
        authInfo.put("scope", "SCOPE");

        TDSUser.<TDSUser>loginWithAuthData(TDSUser.class, authInfo, "weixin")
                .subscribe(new Observer<TDSUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(TDSUser user) {
                        System.out.println("成功登录");
                        user.getObjectId();
                    }
                    @Override
                    public void onError(Throwable e) {
                        System.out.println("尝试使用第三方账号登录，发生错误。");
                    }
                    @Override
                    public void onComplete() {}
                });
    }

    // 资格检测, 非资格检测可忽略此方法
    private void getTestQualification(final String openid, final Map userinfo) {
        // Only a true result reports success. A false result or an error shows a toast and leaves
        // the login without any callback.
        TapLoginHelper.getTestQualification(new Api.ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if(aBoolean){
                    SingleLoginFragment.LoginSuccess(11, openid, userinfo);
                }else{
                    Toast.makeText(mainActivity, "该账号暂无测试资格", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(mainActivity, "服务端检查出错或者网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * With no user and the TapTap app installed, it logs in first and then calls itself again.
     * Without the app, it publishes with no login.
     */
    public void publishPhoto(final String content, final String path)
    {
        if(TDSUser.currentUser() == null && CheckApkExist.checkApkExist(mainActivity, CheckApkExist.pkgNmae_tap )){
            TDSUser.loginWithTapTap(mainActivity, new Callback<TDSUser>() {
                @Override
                public void onSuccess(TDSUser object) {
                    publishPhoto(content, path);
                }
                @Override
                public void onFail(TapError error) {
                    ObjectUtil.showTips("未登录，无法分享");
                }
            }, "public_profile");
            return ;
        }
        TapMoment.publish(TapMoment.ORIENTATION_LANDSCAPE, new String[]{path}, content);
    }

    /**
     * Falls back to opening webUrl when TapTap is not installed or cannot share. The title is used
     * for both the title and the contents.
     */
    public void share(String title,String imagePath, String hashtagId,String groupLabelId,String webUrl){
        boolean hasTapTap = true;
        if(!TapTapShareUtil.checkTapTapInstall(mainActivity) || !TapTapShareUtil.checkTapTapSupportShare(mainActivity)){
            hasTapTap = false;
        }
        if(!hasTapTap) {
            GMSDK.doOpenURLbyWeb(webUrl);
            return ;
        }

        ArrayList<Uri> footerImageUris = new ArrayList<Uri>();
        File file = new File(imagePath);
        Uri uri = getUriFromFile(mainActivity, file);
        // A missing image file gives a null uri, so the share goes out with no footer image.
        if (uri != null) footerImageUris.add(uri);

        TapTapShareBuilder shareBuilder = new TapTapShareBuilder()
            .addAppId(DataMode.tap_appID)
            .addTitle(title)
            .addContents(title)
            .addHashtagIds(hashtagId)
            .addGroupLabelId(groupLabelId)
            .addFooterImageUrls(footerImageUris);
        int ret = shareBuilder.build().share(mainActivity);
        // A result of 0 counts as started. Two seconds later GMSDK.shareState is set to 1, and the
        // timer cancels itself after that single run.
        if(ret == 0) {
            Timer timer = new Timer();// 实例化Timer类
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    Log.d("", "onResume2:" + GMSDK.shareState);
                    GMSDK.shareState = 1;
                }
            }, 2000);
        } else {
            CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_FAILED, null);
        }
    }
    /**
     * Returns null for a null or missing file. On Android N and later it uses the FileProvider
     * authority made from the package name plus ".fileprovider", for example "com.x.fileprovider",
     * which must match the provider declared in the manifest.
     */
    private  static Uri getUriFromFile(Context context, File file) {
        Uri fileUri = null;
        if(file !=null&&file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }
        }
        return fileUri;
    }

    /**
     * Opens the community scene page in the default orientation, passing the scene id as the only
     * parameter.
     */
    public void openBBS(String scene_id){
        HashMap<String, String> params = new HashMap<>();
        params.put("scene_id", scene_id);
        TapMoment.directlyOpen(TapMoment.ORIENTATION_DEFAULT, "tap://moment/scene/", params);
    }

    /**
     * Exits the kit and stores -1 as the age range only after an age check was started. That
     * forces the next login through the check again.
     */
    public void logout(){
        Log.d(TAG,"退出账号");
        TDSUser.logOut();
        if(inAddiction){
            AntiAddictionUIKit.exit();
            SharedDataUtil.putInt("taptap_age_range", -1);
        }



        //taptapdb退出登录
        if(useTapDB()){
            // Clears the TapDB user only for the TapTap channel, matching where doSpot sets it.
            TapDB.clearUser();
        }
    }

    //显示社区主页
    public void openMoment(){
        TapMoment.open(TapMoment.ORIENTATION_PORTRAIT);
    }

    //显示游戏详情页
    public void openUpdateGame() {
        // Stops with a tip when the TapTap app is missing. Otherwise it opens the update page by
        // app id, which can fall back to the web.
        if (!TapGameUtil.isTapTapInstalled(mainActivity)) {
            ObjectUtil.showTips("需要安装TapTap app才能更新");
            return ;
        }
        TapGameUtil.updateGameAndFailToWebInTapTap(mainActivity, DataMode.tap_appID);
    }

    /**
     * openReviewInTapTap returns false when the page cannot open, and the tip is shown only when
     * the caller asked for it.
     */
    public void openScore(boolean showFailTips){

        // 打开评分
        if(!TapGameUtil.openReviewInTapTap(mainActivity, DataMode.tap_appID)) {
            if(showFailTips) {
                // 打开评分失败时提示
                ObjectUtil.showTips("打开失败");
            }
        }
    }

    /**
     * Sets the global support config with empty callbacks, so changes in unread status and
     * unread-status errors are ignored.
     */
    public void initSupport(){
        // 全局配置
        TapSupportConfig config = new TapSupportConfig("https://sb.support.tdspowered.cn", "15", new TapSupportCallback() {
            @Override
            public void onUnreadStatusChanged(boolean hasUnreaded) {
            }

            @Override
            public void onGetUnreadStatusError(Throwable error) {
            }
        });
        TapSupport.setConfig(mainActivity, config);
    }
    /**
     * Without a TDS user, support logs in anonymously. Otherwise the session token is exchanged
     * for a short token before the support login.
     */
    public void openSupport(){
        // 匿名登录打开界面（游客登录）
        TDSUser user = TDSUser.currentUser();
        // No user means an anonymous support login with this install's own id.
        if(user==null){
            TapSupport.loginAnonymously(GMSDK.getUniqueGuid());
            TapSupport.openSupportView();
        }else{
            // 在普通用户登录成功后，登录客服系统
            TDSUser.retrieveShortTokenInBackground(user.getSessionToken())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(JSONObject shortToken) {
                            // The identityToken field of the short-token response is the
                            // credential used for the support login.
                            String identityToken = shortToken.getString("identityToken");
                            TapSupport.loginWithTDSCredential(identityToken, new TapSupport.LoginCallback() {
                                @Override
                                public void onComplete(boolean success, Throwable error) {
                                    if (!success) {
                                        Log.e("TapSupportActivity", "login:error:" + error.toString());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only ServerException is logged, with the numCode read from its
                            // response body. Parse errors and other exceptions are dropped.
                            if (e instanceof ServerException) {
                                ServerException serverException = (ServerException) e;
                                try {
                                    Log.e(TAG, "retrieveShortToken:numCode:" + new org.json.JSONObject(serverException.responseBody).getInt("numCode"));
                                } catch (JSONException ex) {
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            // Opens at once, before the async token exchange and support login above have
            // finished.
            TapSupport.openSupportView();
        }
    }

    /**
     * Sends an event with no properties, and only on the TapTap channel.
     */
    public static void trackEvent(String event){
        if(useTapDB()){
            TapDB.trackEvent(event, null);
        }
    }

    /**
     * A payment event reports its amount to TapDB and to the anti-addiction kit. Any other event
     * is sent to TapDB with its remaining keys as properties. Any exception is logged and the
     * event is dropped.
     */
    public static void doEventInfo(Map eventInfo){
        try {
            // String.valueOf turns a missing type into the text "null", so event_type is never
            // null and such an event is tracked under the name "null".
            String event_type = String.valueOf(eventInfo.get("event_type"));
            if (event_type != null && event_type.equals("pay_getgoods_event"))//支付成功
            {
                // A missing or non-numeric amount throws, and the catch below logs it and drops
                // the whole event, including both reports.
                long amount = Long.parseLong(String.valueOf(eventInfo.get("amount")));
                //TapDBSdk
                if(useTapDB()){
                    TapDB.onCharge(String.valueOf(eventInfo.get("orderId")), String.valueOf(eventInfo.get("product")), amount, String.valueOf(eventInfo.get("currencyType")), String.valueOf(eventInfo.get("payment")));
                }

                //防沉迷上报充值金额
                if(getInstance().isOpenAntiAddiction()){
                    // Reports the same parsed amount to the kit, whose result is only logged.
                    AntiAddictionUIKit.submitPayResult(amount, new com.tapsdk.antiaddiction.Callback<SubmitPayResult>() {
                        @Override
                        public void onSuccess(SubmitPayResult result) {
                            Log.d(TAG,"防沉迷上报消费成功");
                        }
                        @Override
                        public void onError(Throwable error) {
                            Log.d(TAG,"防沉迷上报消费失败"+error.getMessage());
                        }
                    });
                }



            }else{
                // Non-payment events go only to TapDB, so they are dropped outside the TapTap
                // channel.
                if(!useTapDB()){
                    return ;
                }

                org.json.JSONObject jsonObject = new org.json.JSONObject();
                // Copies every key except event_type. For example, {event_type: "level_up", level:
                // 5} becomes trackEvent("level_up", {"level": 5}). A key that is not a String
                // makes the cast throw and drops the whole event.
                for(Object key : eventInfo.keySet())
                {
                    if(key.equals("event_type")){
                        continue;
                    }

                    jsonObject.put((String)key, eventInfo.get(key));
                }
                TapDB.trackEvent(event_type, jsonObject);
            }
        }catch (Exception ex){
            Log.e(TAG, "doEventInfo:" + ex);
        }
    }
    /**
     * The level is parsed first, so a non-numeric level throws before any TapDB field is set, and
     * user, server, name and level all stay unchanged.
     */
    public static void doSpot(String userId, String roleName, String rolelevel, String region){
        try {
            if (useTapDB()) {
                int level = Integer.parseInt(rolelevel);
                TapDB.setUser(userId);
                TapDB.setServer(region);
                TapDB.setName(roleName);
                TapDB.setLevel(level);
            }
        }catch (Exception ex){
            Log.e(TAG, "error:" + ex.toString());
        }
    }
    /**
     * The channel check shared by every TapDB call here and by the TapDB enable flag in init.
     */
    public static boolean useTapDB(){
        return PackageUtil.isChannelTap();
    }
}
