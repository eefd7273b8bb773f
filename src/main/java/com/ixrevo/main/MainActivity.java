/*
 * Hosts the Egret native player that runs the game and bridges it to Android. Startup waits for
 * policy agreement: onCreate or onResume reaches onInitThis, which configures the engine,
 * registers the first set of JS interfaces, initializes the player and sets its root view, then
 * registers the rest. JS calls a named interface with a string message, often JSON parsed with
 * Gson. Java answers through callExternalInterface or ObjectUtil.nativeSendJS, and stores settings
 * in DataMode statics and SharedDataUtil. The static activity, nativeAndroid from the base class,
 * keyDownBackTime and the notch timer are shared across lifecycle callbacks, key handling and the
 * interface callbacks.
 */
package com.ixrevo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.acngmhzc.gp.R;
import com.common.WebDetailActivity;
import com.common.custom_ad.RewardVideoADManage;
import com.common.gromore.RewardVideoGroMoreAD;
import com.ixrevo.main.other.DialogUtils;
import com.ixrevo.main.other.RunnableArgClass;
import com.global.sdk.GMSDK;
import com.google.gson.Gson;
import com.brivirix.SdkAppStoreUtil;
import com.util.DataMode;
import com.util.DeepLinkManager;
import com.util.DeviceInfoUtils;
import com.util.HttpDown;
import com.util.IDUtil;
import com.util.ImgUtils;
import com.util.Language;
import com.util.NetWorkManager;
import com.util.OaidHelper;
import com.util.ObjectUtil;
import com.util.OrientationWatch;
import com.util.PackageUtil;
import com.util.SDCardUtils;
import com.util.ScreenRecordUtil;
import com.util.SharedDataUtil;
import com.util.StringUtil;
import com.util.UpdateFile;
import com.util.UpdateManager;
import com.util.UserPolicyStat;
import com.util.VerifyDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.MapUtils;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import test.TestActivity;

/**
 * Lifecycle handling, back-key exit logic and all game-facing external interfaces live here;
 * nativeAndroid is null until onInitThis runs, which several callbacks check before touching the
 * engine.
 */
public class MainActivity extends MainBaseGM88 {
    private final String TAG = "MainActivity";
    /**
     * Time of the last real pause; 0 means the engine has not been paused yet, and onResume uses
     * it to measure how long the app was hidden.
     */
    private long hideTime;
    /**
     * Time of the back press that showed the exit tip; a second press less than 600 ms later exits
     * the game.
     */
    private long keyDownBackTime;
    /**
     * Assigned on every onCreate and read by interface callbacks, dialogs and the timer task in
     * place of the enclosing instance.
     */
    public static MainActivity activity;
    private OrientationWatch mOrientationWatch;
    private NetWorkManager netWorkManager;
    /**
     * Holds only the most recent notch-polling timer so a new rotation or onDestroy can cancel it.
     */
    private Timer notchTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static reference already points at this instance while
        // the base class runs its own onCreate.
        activity = this;
        super.onCreate(savedInstanceState);
        // Without agreement the engine is not created and nativeAndroid stays null; onResume later
        // sees the null and either starts initialization or shows the policy again.
        if (!UserPolicyStat.isAgree()) {
            startActivity(new Intent(this, PolicyActivity.class));
            return;
        }
        onInitThis();
    }

    /**
     * Builds and starts the engine; reached from onCreate when the policy is already agreed, or
     * from the OAID callback in onResume after agreement.
     */
    private void onInitThis() {
        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 the method stops after a toast, before any content view is set.
        if (!nativeAndroid.checkGlEsVersion()) {

            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.showFPS = DataMode.isDebug;//显示测试面板
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;//清楚之前所有的缓存
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;//全面屏沉浸式
        nativeAndroid.config.useCutout = true;//允许刘海屏区域画面显示

        // ObjectUtil and IDUtil are set up first because later steps here call
        // ObjectUtil.isNetworkAvailable and ObjectUtil.showTips.
        ObjectUtil.init(this, nativeAndroid);
        IDUtil.init(this);

        // Any exception in these steps is only logged, so the activity stays in whatever partly
        // built state it reached.
        try {
            initScreenOrinentation();//判断是不是需要旋转
            DeviceInfoUtils.initNotchParams(this);
            // These interfaces are registered before initialize, while the second set is added
            // only after the root view is in place.
            setExternalInterfaces();
            UpdateFile.open("http://homeland.com/index.html", this);
            // When initialize returns false, setContentView and the later registration are skipped
            // and only a toast remains.
            if (!nativeAndroid.initialize("http://homeland.com/index.html")) {
                Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                return;
            }
            setContentView(nativeAndroid.getRootFrameLayout());
            this.setExtlInterfaceAfterInit();
            // Checked again because onInitThis is also reached from onResume, where agreement may
            // have just been given.
            if (UserPolicyStat.isAgree()) {
                this.startSdkInit();
            }
            // An offline device gets a network-error tip, with 5000 passed as the duration
            // argument.
            if (!ObjectUtil.isNetworkAvailable()) {
                ObjectUtil.showTips(Language.g(R.string.net_error), 5000);
            }
            showWelcomImg();
            DeepLinkManager.init(this);
        } catch (Exception e) {
            Log.d(TAG, "=================debug 查问题", e);
        }
    }

    /**
     * Delegates unchanged to the base implementation.
     */
    @Override
    protected void startSdkInit() {
        super.startSdkInit();
    }

    /**
     * Sets the keep-screen-on flag on the content root of the static activity, so it follows
     * whichever view is currently attached there.
     */
    private void setKeepScreenOn(boolean changeKeepOn) {
        View rootView = activity.findViewById(android.R.id.content);
        rootView.setKeepScreenOn(changeKeepOn);
    }

    /**
     * Compares short side to long side. For 1080x2340, 1080/2340 ≈ 0.46 is not above 2/3, so the
     * orientation is left alone. For 1536x2048, 0.75 is above 2/3, so portrait is requested.
     */
    private void initScreenOrinentation() {
        // 通过宽高比设定当前游戏是横屏还是竖屏
        int[] size = DeviceInfoUtils.getScreenSize(this);
        float maxValue = Math.max(size[0], size[1]);
        float minValue = Math.min(size[0], size[1]);
        float ratio = minValue / maxValue;
        if (ratio > 2.0f / 3.0f) {
            //转成竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Pauses the engine and records when that happened; skipped entirely when the engine was never
     * created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (nativeAndroid == null) {
            return;
        }
        // On that channel, a pause during the splash screen or while the store SDK waits for login
        // leaves the engine running and hideTime unchanged.
        if (PackageUtil.isChannelOppo() && (isShowSplashing() || SdkAppStoreUtil.isWaitLogin)) {
            return;
        }
        hideTime = System.currentTimeMillis();
        nativeAndroid.pause();
        // Requests a collection after the engine pauses; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    /**
     * Resumes the engine, or finishes startup deferred by the policy screen when the engine does
     * not exist yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid == null) {
            if (UserPolicyStat.isAgree()) {
                // With agreement now given, the application-level SDK init runs first, then the
                // OAID is fetched with a 500 argument and the engine is built in its callback.
                MainApplication.startSdkInit();
                //初始化引擎
                OaidHelper.getOAID(new Runnable() {
                    @Override
                    public void run() {
                        onInitThis();
                    }
                }, this, 500);

            } else {
                PolicyActivity.checkShow();
            }
            return;
        }
        // Mirrors the skip in onPause so the engine is not resumed in the same states where it was
        // never paused.
        if (PackageUtil.isChannelOppo() && (isShowSplashing() || SdkAppStoreUtil.isWaitLogin)) {
            return;
        }
        nativeAndroid.resume();
        Log.d("===", "" + ObjectUtil.getRotation(this, false));
        // Deep links are rechecked only after a background stay longer than 4000 ms, e.g. paused
        // at 10000 and resumed at 15000 gives 5000, which qualifies; hideTime 0 means no earlier
        // pause.
        if (hideTime > 0 && System.currentTimeMillis() - hideTime > 4000) {
            DeepLinkManager.onResume(this);
        }

    }

    /**
     * Saves the last play time as a string before shutting the engine down; System.exit then ends
     * the process, so nothing after it runs.
     */
    private void exitGame() {
        SharedDataUtil.set("lastUserPlayTime", System.currentTimeMillis() + "");
        nativeAndroid.exitGame();
        finish();
        System.exit(0);
    }

    /**
     * Back handling in order: the store SDK may consume the key; with backPressedType 1 the
     * decision goes to JS; otherwise presses at 1000 and 1400 ms are 400 ms apart and exit, while
     * presses at 1000 and 1700 ms are 700 ms apart, so a new tip is shown and the time resets to
     * 1700.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SdkAppStoreUtil.onKeyDownBack(this)) {
                return true;
            }
            if (DataMode.backPressedType == 1) {
                showClose(false);
                return true;
            }
            // keyDownBackTime 0 means no earlier press, so the first press never exits.
            if (keyDownBackTime != 0 && System.currentTimeMillis() - keyDownBackTime < 600) {
                exitGame();
                return true;
            }
            keyDownBackTime = System.currentTimeMillis();
            ObjectUtil.showTips(Language.g(R.string.exit_game), 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With callJS false (from onKeyDown) the press is forwarded to JS as onBackPressed. When JS
     * calls back through its onBackPressed interface, callJS is true, so the time is recorded and
     * the tip shown; a further press within 600 ms then exits through the first check.
     */
    private void showClose(boolean callJS) {
        if (keyDownBackTime != 0 && System.currentTimeMillis() - keyDownBackTime < 600) {
            exitGame();
            return;
        }
        if (callJS == true) {
            keyDownBackTime = System.currentTimeMillis();
            ObjectUtil.showTips(Language.g(R.string.exit_game), 0);
        } else {
            ObjectUtil.sendToJS("onBackPressed", "");
        }
    }

    @Override
    protected void setExternalInterfaces() {
        super.setExternalInterfaces();
        // Replies with app and device info. A JSON message with getAppInfo equal to 1 gets an
        // immediate reply without identifiers. Otherwise the reply waits for the store SDK login
        // or for the OAID when those are pending, and then includes identifiers.
        nativeAndroid.setExternalInterface("getAppInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (!message.equals("")) {
                    Map paramsMap = new Gson().fromJson(message, Map.class);
                    if (MapUtils.getIntValue(paramsMap, "getAppInfo", 0) == 1) {
                        getAppInfoBack(false);
                        return;
                    }
                }
                // A true result means the SDK took over and will run the runnable later, which
                // clears isWaitLogin before replying.
                if (SdkAppStoreUtil.waitLogin(new Runnable() {
                    @Override
                    public void run() {
                        SdkAppStoreUtil.isWaitLogin = false;
                        getAppInfoBack(true);
                    }
                }, activity, 1925832704)) {
                    return;
                }
                // The OAID is fetched only after agreement and only when none is stored yet, with
                // 3000 passed as the wait argument.
                if (UserPolicyStat.isAgree() && (DataMode.OAID == null || DataMode.OAID.equals(""))) {
                    OaidHelper.getOAID(new Runnable() {
                        @Override
                        public void run() {
                            getAppInfoBack(true);
                        }
                    }, activity, 3000);

                } else {
                    getAppInfoBack(true);
                }
            }
        });
    }

    /**
     * Assembles the getAppInfoBack JSON. The top level holds channel and keys; ext holds version,
     * device, network and policy data; notch data is added only when it was computed. Also
     * reapplies the stored keep-screen-on setting.
     */
    private void getAppInfoBack(boolean callIds) {
        Map<String, Object> result = new HashMap<>();
        result.put("channel", PackageUtil.getChannel(activity));
        result.put("javaKey", "JAVA_KEY_PLACEHOLDER");
        result.put("kt_x_bu_ff_key", "8");
        Map<String, Object> ext = new HashMap<>();
        // Defaults to true, so the screen stays on until JS turns it off through keepScreenOn.
        boolean keepScreenOn = SharedDataUtil.getBoolean("keepScreenOn", true);
        ext.put("keepScreenOn", keepScreenOn);
        ext.put("versionCode", PackageUtil.getVersionCode(activity));
        ext.put("versionName", PackageUtil.getVersionName(activity));
        ext.put("channel_cn", 1);
        ext.put("channel", PackageUtil.getChannel(activity));
        Map<Object, Object> devicesInfo = DeviceInfoUtils.getDeviceAllInfo(activity, true);
        // Identifiers are added only on the waited path; the quick getAppInfo == 1 path leaves
        // them out.
        if (callIds == true) {
            ext.put("uniqueid", getUniqueGuid());
            ext.put("gm88_deviceid", getDeviceid());
            devicesInfo.put("IDFA", getIDFA());
            devicesInfo.put("uniqueid", getUniqueGuid());
        }
        ext.put("deviceinfo", devicesInfo);
        ext.put("isDebug", DataMode.isDebug);
        ext.put("netWorkType", ObjectUtil.getNetWorkType());
        ext.put("isSimulator", VerifyDevice.verify(activity));
        ext.put("installApps", GMSDK.getInstallApps());
        ext.put("hegui", 2);
        // showPolicy appears only when agreement is missing; otherwise the key is absent, not
        // false.
        if (!UserPolicyStat.isAgree()) {
            ext.put("showPolicy", true);
        }

        result.put("ext", ext);
        setKeepScreenOn(keepScreenOn);//重新计入是否需要保持屏幕常亮
        result.put("useNativeNotch", true);
        // Notch fields and the orientation watch depend on notchPadding from initNotchParams;
        // initOrientationWatch starts the watch at most once even if getAppInfo is called again.
        if (DeviceInfoUtils.notchPadding != null) {
            result.put("screenSize", DeviceInfoUtils.getScreenSize(activity));
            result.put("notchPadding", DeviceInfoUtils.notchPadding);
            result.put("notchs", DeviceInfoUtils.notchs);
            initOrientationWatch();
        }
        result.put("benchmarkLevel", DeviceInfoUtils.getBenchmarkLevel(activity));
        String strJson = new Gson().toJson(result);
        nativeAndroid.callExternalInterface("getAppInfoBack", strJson);
    }

    @Override
    protected void setExtlInterfaceAfterInit() {
        super.setExtlInterfaceAfterInit();
        // JS's answer to the onBackPressed event sent by showClose(false).
        nativeAndroid.setExternalInterface("onBackPressed", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "====" + message);
                showClose(true);
            }
        });
        // Applies the server config passed from JS. The whole map goes to UpdateManager and
        // DataMode.appData, and individual keys update DataMode, ad and download settings. Absent
        // keys leave earlier values unchanged.
        nativeAndroid.setExternalInterface("updateVersion", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Map<String, Object> resultMap = new Gson().fromJson(message, Map.class);
                UpdateManager.getInstance(activity).init(message);
                DataMode.appData = resultMap;
                // A missing key becomes the text "null" through String.valueOf. A missing or empty
                // value clears a stored "true" flag, any other value stores "true", and the store
                // is written only when the flag changes.
                String closeSplash = String.valueOf(resultMap.get("wx_ad_close_splashad"));
                boolean openCloseSplash = SharedDataUtil.get("closeSplashAD").equals("true");
                if (closeSplash == "null" || closeSplash.equals("")) {
                    if (openCloseSplash == true) {
                        SharedDataUtil.set("closeSplashAD", "");
                    }
                } else {
                    if (openCloseSplash != true) {
                        SharedDataUtil.set("closeSplashAD", "true");
                    }
                }
                SharedDataUtil.set("lastUserPlayTime", System.currentTimeMillis() + "");
                if (resultMap.containsKey("adtv_replay") || resultMap.containsKey("wx_ad_price")) {
                    RewardVideoADManage.setData(resultMap);
                }
                if (resultMap.containsKey("tv_autoload")) {
                    // Gson turns JSON numbers in a raw Map into Double, hence the cast and
                    // intValue, e.g. 2.0 becomes 2; a non-numeric value would fail the cast.
                    DataMode.tv_autoload = new Double((double) resultMap.get("tv_autoload")).intValue();
                }
                if (resultMap.containsKey("taptap_open_anti_addiction")) {
                    DataMode.TAPTAP_ANTI_ADDICTION = MapUtils.getBooleanValue(resultMap, "taptap_open_anti_addiction", true);
                }
                if (resultMap.containsKey("taptap_close_rep")) {
                    DataMode.TAPTAP_CloseRep = MapUtils.getBooleanValue(resultMap, "taptap_close_rep", false);
                }
                if (resultMap.containsKey("overtime_load")) {
                    DataMode.overtime_load = new Double((double) resultMap.get("overtime_load")).intValue();
                }
                if (resultMap.containsKey("open_log")) {
                    // Only the number 1 turns logging on; any other number turns it off.
                    DataMode.openLog = new Double((double) resultMap.get("open_log")).intValue() == 1;
                }
                if (resultMap.containsKey("sensor_log")) {
                    DataMode.useSensorLog = new Double((double) resultMap.get("sensor_log")).intValue() == 1;
                }
                if (resultMap.containsKey("backpressed_type")) {
                    // Read by onKeyDown; 1 hands back presses to JS instead of the double-press
                    // exit.
                    DataMode.backPressedType = new Double((double) resultMap.get("backpressed_type")).intValue();
                }
                if (resultMap.containsKey("error_url")) {
                    HttpDown.errorUrl = resultMap.get("error_url").toString();
                }
                String shareUrl = String.valueOf(resultMap.get("shareUrl"));
                // shareUrl is replaced only by a present, non-empty value.
                if (!(shareUrl == "null" || shareUrl.equals(""))) {
                    DataMode.shareUrl = shareUrl;
                }
                String login_oc = String.valueOf(resultMap.get("tap_open_qualify"));
                // Only ever set to true here; a later config without the flag does not reset it.
                if (login_oc.equals("true")) {
                    DataMode.openTapQualify = true;
                }

                initPlatform(resultMap);
                // Created on the first config and kept for the activity's life; onDestroy destroys
                // it.
                if (netWorkManager == null) {
                    netWorkManager = new NetWorkManager(activity, false);
                }
            }
        });

        nativeAndroid.setExternalInterface("downUpdateFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                UpdateFile.getInstance(activity).downFile(message);
            }
        });

        nativeAndroid.setExternalInterface("downFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                UpdateFile.getInstance(activity).downFile2(message);
            }
        });

        // "1" clears only the cache; "2" only the update files; "3" the code preload plus cache;
        // null or any other message clears both update files and cache.
        nativeAndroid.setExternalInterface("deleteEgretUpdateFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message != null) {
                    if (message.equals("1")) {
                        UpdateFile.deleteCacheFile();
                        return;
                    } else if (message.equals("2")) {
                        UpdateFile.deleteEgretUpdateFile();
                        return;
                    } else if (message.equals("3")) {
                        UpdateFile.clearCodePreloadFile();
                        UpdateFile.deleteCacheFile();
                        return;
                    }
                }
                UpdateFile.deleteEgretUpdateFile();
                UpdateFile.deleteCacheFile();
            }
        });

        nativeAndroid.setExternalInterface("vibrateShort", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // 100 and 500 are the arguments to ObjectUtil.vibrate for the short and long
                // variants.
                ObjectUtil.vibrate(100);
            }
        });

        nativeAndroid.setExternalInterface("vibrateLong", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                ObjectUtil.vibrate(500);
            }
        });

        nativeAndroid.setExternalInterface("openUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String url = message;
                if (message.indexOf("http") != 0) {
                    url = "file:///android_asset/game/" + message;
                }
                WebDetailActivity.open(activity, url);
            }
        });

        nativeAndroid.setExternalInterface("savePhoto", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // An http or https marker anywhere in the message selects download. The result
                // goes back as savePhoto "1" or "0", from the callback's state field. A local
                // image instead replies through processImgComplete, so JS must listen on both
                // names.
                if (message.indexOf("http://") > -1 || message.indexOf("https://") > -1) {
                    //下载图片
                    ImgUtils.downLoad(activity, message, false, new RunnableArgClass() {

                        @Override
                        public void run() {
                            ObjectUtil.nativeSendJS("savePhoto", state == 1 ? "1" : "0");
                        }
                    });
                } else {
                    ImgUtils.saveImageToGallery(activity, message, true, true);
                    nativeAndroid.callExternalInterface("processImgComplete", "");
                }
            }
        });

        nativeAndroid.setExternalInterface("savePhotoPng", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Same local save with one more true argument, and always answered through
                // processImgComplete.
                ImgUtils.saveImageToGallery(activity, message, true, true, true);
                nativeAndroid.callExternalInterface("processImgComplete", "");
            }
        });

        nativeAndroid.setExternalInterface("copyToClip", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                ObjectUtil.copyToClip(message);
            }
        });

        nativeAndroid.setExternalInterface("downApkFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                UpdateManager.getInstance(activity).sysDownLoadFile(message);
            }
        });

        nativeAndroid.setExternalInterface("getDeviceInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // "1" returns only available RAM as a plain string; any other message returns the
                // full device-info JSON; both reply on getDeviceInfoBack.
                if (message.equals("1")) {
                    String strJson = SDCardUtils.getRAMAvailable(activity) + "";
                    nativeAndroid.callExternalInterface("getDeviceInfoBack", strJson);
                } else {
                    Map<Object, Object> devicesInfo = DeviceInfoUtils.getDeviceAllInfo(activity, true);
                    String strJson = new Gson().toJson(devicesInfo);
                    nativeAndroid.callExternalInterface("getDeviceInfoBack", strJson);
                }

            }
        });

        //调用JS 提示信息框
        nativeAndroid.setExternalInterface("showModal", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Map<String, Object> data = new Gson().fromJson(message, Map.class);

                // Missing title or content keys are shown as the text "null".
                String title = String.valueOf(data.get("title"));
                String content = String.valueOf(data.get("content"));

                DialogUtils.showAlert(activity, title, content, null);
            }
        });

        //调用JS 提示信息框字
        nativeAndroid.setExternalInterface("showTips", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });

        //退出游戏
        nativeAndroid.setExternalInterface("exitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                exitGame();
            }
        });

        //弹框退出游戏
        nativeAndroid.setExternalInterface("exitGameAlert", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Both buttons end the game; the positive one opens the given url first.
                Map<String, Object> data = new Gson().fromJson(message, Map.class);
                String url = String.valueOf(data.get("url"));
                String content = String.valueOf(data.get("content"));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("系统提示");
                builder.setMessage(content); //提示的消息
                builder.setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ObjectUtil.openBrowser(url);
                        exitGame();
                    }
                });
                builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                });

                AlertDialog alterDialog = builder.show();
                // Set on the shown dialog so back or an outside tap cannot close it and leave the
                // game running.
                alterDialog.setCancelable(false);
            }
        });

        nativeAndroid.setExternalInterface("keepScreenOn", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Only the exact string "true" enables it. The choice is persisted, so
                // getAppInfoBack reapplies it on the next launch.
                boolean changeKeepOn = (message.equals("true") ? true : false);
                SharedDataUtil.putBoolean("keepScreenOn", changeKeepOn);
                setKeepScreenOn(changeKeepOn);
            }
        });

        nativeAndroid.setExternalInterface("addNotify", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("==========", "addNotify======================" + message);
                Map<String, Object> notifyInfo = new Gson().fromJson(message, Map.class);


            }
        });

        nativeAndroid.setExternalInterface("removeNotify", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("==========", "removeNotify======================" + message);
            }
        });

        nativeAndroid.setExternalInterface("changeScreen", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("==========", "changeScreen======================" + message);
                // "0" switches to landscape only from portrait; "1" always requests portrait;
                // other messages are only logged.
                if (message.equals("0")) {

                    //如果当前为竖屏,则显示成横屏,否则保持
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (message.equals("1")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        nativeAndroid.setExternalInterface("writeLog", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must parse as JSON; malformed input throws, the exception is ignored
                // and nothing is written. On success the raw message, not the parsed fields, is
                // appended.
                try {
                    Map<String, Object> logParams = new Gson().fromJson(message, Map.class);
                    logParams.get("openid");
                    logParams.get("msg");
                    StringUtil.writeTxt(activity, message, true);
                } catch (Exception e) {

                }

            }
        });
        nativeAndroid.setExternalInterface("update_adplatform", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Map<String, Object> json = new Gson().fromJson(message, Map.class);
                // The type number arrives as a Gson Double. Type 5 has its type key removed and
                // the rest passed to RewardVideoGroMoreAD. Every type is handed to initPlatform.
                int type = new Double((double) json.get("type")).intValue();
                if (type == 5) { //gromore
                    json.remove("type");
                    RewardVideoGroMoreAD.setParamData(json);
                }
                initPlatform(type);
                // Type 4 with groupids goes to RewardVideoADManage, with errors only logged. Every
                // other case, type 5 included, stores the list entry as the platform code list.
                if (type == 4 && json.containsKey("groupids")) {
                    try {
                        RewardVideoADManage.setData(json);
                    } catch (Exception e) {
                        Log.e("error:", "update_adplatform " + e.toString());
                    }
                } else {
                    DataMode.ad_platCodeLis = (Map) json.get("list");
                }
            }
        });
        nativeAndroid.setExternalInterface("check_update", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Map<String, Object> result = new Gson().fromJson(message, Map.class);
                String list = String.valueOf(result.get("list"));
                // checkNum is true only when the number is 1.
                boolean checkNum = new Double((double) result.get("checkNum")).intValue() == 1;
                String ui_name = "";
                String ui_root = "";
                // ui_name and ui_root are used only when both are present; otherwise both stay
                // empty.
                if (result.containsKey("ui_name") && result.containsKey("ui_root")) {
                    ui_name = String.valueOf(result.get("ui_name"));
                    ui_root = String.valueOf(result.get("ui_root"));
                }
                // The final copies let the anonymous Runnable capture these values.
                String finalUi_root = ui_root;
                String finalUi_name = ui_name;
                // The package check runs on a new thread so the calling thread does not wait on
                // it; the result goes back to JS as check_update.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ObjectUtil.nativeSendJS("check_update", UpdateFile.check_package(list, checkNum, finalUi_name, finalUi_root));
                    }
                }).start();
            }
        });

        nativeAndroid.setExternalInterface("check_package", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Same parsing and background check as check_update; only the reply name differs.
                Map<String, Object> result = new Gson().fromJson(message, Map.class);
                String list = String.valueOf(result.get("list"));
                boolean checkNum = new Double((double) result.get("checkNum")).intValue() == 1;
                String ui_name = "";
                String ui_root = "";
                if (result.containsKey("ui_name") && result.containsKey("ui_root")) {
                    ui_name = String.valueOf(result.get("ui_name"));
                    ui_root = String.valueOf(result.get("ui_root"));
                }
                String finalUi_root = ui_root;
                String finalUi_name = ui_name;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ObjectUtil.nativeSendJS("check_package", UpdateFile.check_package(list, checkNum, finalUi_name, finalUi_root));
                    }
                }).start();
            }
        });

        nativeAndroid.setExternalInterface("check_list", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Runs on the calling thread and replies right away.
                ObjectUtil.nativeSendJS("check_list", UpdateFile.check_list());
            }
        });


        nativeAndroid.setExternalInterface("screenRecord", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                boolean changeKeepOn = (message.equals("true") ? true : false);
                // Only the exact string "true" passes true to onStart.
                ScreenRecordUtil.getInstance(activity).onStart(changeKeepOn);
            }
        });

        nativeAndroid.setExternalInterface("open_test_activity", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // When openTestAd returns true, the test activity is not opened.
                if (openTestAd()) {
                    return;
                }
                TestActivity.show(MainActivity.activity);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both objects are created lazily, so either may still be null here.
        if (notchTimer != null) {
            notchTimer.cancel();
        }
        if (netWorkManager != null) {
            netWorkManager.destroy();
        }
    }

    /**
     * Watches rotation and, after each change, polls the notch parameters until they fit the new
     * orientation, then sends them to JS as updateAppInfoBack.
     */
    private void initOrientationWatch() {
        if (mOrientationWatch != null) {
            return;
        }
        mOrientationWatch = new OrientationWatch(this);
        mOrientationWatch.setOnOrientationListener(new OrientationWatch.OnOrientationListener() {
            @Override
            public void onOrientationChanged(final int orientation) {
                if (null == DeviceInfoUtils.notchPadding) {
                    return;
                }
                // Each rotation cancels the previous polling and starts a new one: first run after
                // 100 ms, then every 100 ms.
                long timeInterval = 100;
                if (notchTimer != null) {
                    notchTimer.cancel();
                }
                Timer timer = new Timer();
                // The task cancels its own timer through the local variable, so a later rotation
                // that reassigns notchTimer does not make an older task cancel the newer timer.
                notchTimer = timer;
                // 每隔一段时间重新取刘海参数，取到有效值后通知 JS 并停止；新的旋转或销毁时也停止
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            DeviceInfoUtils.setNotichPadding(activity);

                        } catch (Exception e) {
                            // A failed refresh is reported to JS and ends the polling for this
                            // rotation.
                            ObjectUtil.sendJSLog("setNotichPadding--error:" + e.toString());
                            timer.cancel();
                            return;
                        }
                        // && binds tighter than ||, so this is (1 with notchPadding[0] > 0) or (3
                        // with notchPadding[1] > 0). Any other orientation value never matches and
                        // keeps polling until the next rotation or onDestroy.
                        if ((orientation == 1 && DeviceInfoUtils.notchPadding[0] > 0) || orientation == 3 && DeviceInfoUtils.notchPadding[1] > 0) {
                            Map<String, Object> data = new HashMap();
                            data.put("screenSize", DeviceInfoUtils.getScreenSize(activity));
                            data.put("notchPadding", DeviceInfoUtils.notchPadding);
                            data.put("notchs", DeviceInfoUtils.notchs);
                            String strJson = new Gson().toJson(data);
                            nativeAndroid.callExternalInterface("updateAppInfoBack", strJson);
                            timer.cancel();
                        }
                    }
                }, timeInterval, timeInterval);
            }
        });
        // Watching starts only after the listener is attached, so no change is missed.
        mOrientationWatch.startWatch();
    }
}
