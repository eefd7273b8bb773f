/*
 * Checks a server-supplied JSON description against the installed version code, downloads a newer
 * APK on background threads when the app must or may update, and hands the APK to the system
 * installer. Worker threads never touch the UI. They post numbered messages to a Handler that the
 * singleton creates lazily, and that Handler either forwards progress to JS, when useJSLoading is
 * set, or drives native dialogs. The map parsed by init is shared state that the later download
 * and fallback methods read, so init has to run first. isDowningApk stops a second check from
 * starting another download while one is running.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.MapUtils;

public class UpdateManager {

    /**
     * Parsed update description. Gson turns JSON numbers in a raw Map into Double, which is why
     * numeric keys are cast to Double before intValue(). It stays null until init parses a
     * non-empty string, so the download and fallback methods depend on that call.
     */
    private Map<String, Object> map = null;
    /**
     * Replaced on every getInstance(Activity) call, so dialogs and toasts use the most recently
     * passed activity.
     */
    private Activity mainActivity;
    /**
     * Created once by createHandler. The no-argument Handler constructor binds to the Looper of
     * the thread that creates it.
     */
    private Handler mHandler;
    /**
     * Native progress dialog: message 1 creates it, 2 and 3 update it, and hideLoadingUI dismisses
     * it and clears it to null.
     */
    private ProgressDialog mypDialog;
    private static volatile UpdateManager instance;
    private static String Tag = "UpdateManager";
    /**
     * Set to true only when the installed version is below min_code, that is, on the
     * mandatory-update path.
     */
    public boolean mastUpdate = false;
    public PermissionUtils permission;
    /**
     * Set when init starts either download path. The download threads clear it on failure, and
     * init returns early while it is true.
     */
    public boolean isDowningApk = false;
    /**
     * When true, progress messages become "updateLoading" events sent to JS with a step prefix,
     * instead of driving UpdateFile's native UI.
     */
    public static boolean useJSLoading = false;
    /**
     * Read only by message 99, and only after JS has already been notified.
     */
    public static int downType = 0;//0=提示，1=不提示


    public UpdateManager(Activity mainActivity){
        this.mainActivity = mainActivity;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * Double-checked locking on the volatile field. The first call constructs the instance with
     * the given activity, and later calls only swap the activity in.
     */
    public static UpdateManager getInstance(Activity context) {
        if(instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager(context);
                }
            }
        }else{
            instance.mainActivity = context;
        }
        return instance;
    }

    /**
     * Returns null until the Activity overload has run once. sendMessage and the handler cases
     * call through this without a null check.
     */
    public static UpdateManager getInstance(){
        return instance;
    }


    /**
     * Makes sure the handler exists before posting, so callers don't need to know whether init has
     * run yet.
     */
    public static void sendMessage(Message msg){
       if(getInstance().mHandler==null){
           getInstance().createHandler();
       }
        instance.mHandler.sendMessage(msg);
    }

    /**
     * The null check makes repeated calls from init and sendMessage harmless.
     */
    private void createHandler(){
        if(mHandler != null) return;
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                String data;
                // Message 101 carries a Map rather than a String, so data is blanked instead of
                // cast. For any other message, an obj that is not a String also falls back to "".
                if(msg.what==101){
                    data = "";
                }else{
                    try {
                        data = (String) msg.obj;
                    }catch (Exception ex){
                        data = "";
                    }
                }
                // Any exception inside a case is logged and the message is dropped. For example,
                // parseInt on a non-numeric progress string throws here, and the progress bar
                // simply does not move.
                try {
                    switch (msg.what) {
                        case 99:
                            // JS always receives "7_" before downType is checked, so JS sees the
                            // download start even when the toast is suppressed.
                            ObjectUtil.sendToJS("updateLoading","7_");
                            if(downType==1)return;
                            Toast.makeText(mainActivity,data,Toast.LENGTH_SHORT).show();
                            break;
                        case 98:
                            ObjectUtil.sendToJS("updateLoading","98_" + data);
                            break;
                        case 97:
                            ObjectUtil.sendToJS("updateLoading","97_" + data);
                            break;
                        case 96:
                            if(useJSLoading){
                                ObjectUtil.sendToJS("updateLoading","96_" + data);
                                break;
                            }
                            UpdateFile.getInstance().updateLoadingValue(Integer.parseInt(data));
                            break;

                        // Cases 0 to 3 drive this class's own ProgressDialog. Case 5 asks the user
                        // to confirm a required update, using the size text built in init.
                        case 0: ObjectUtil.showConfirm("系统提示",data); break;
                        case 1: getInstance().showLoadingUI(); break;
                        case 2: getInstance().updateLoadingUI(Integer.parseInt(data)); break;
                        case 3: getInstance().showLoadingUI2(data); break;
                        case 5:
                            ObjectUtil.showConfirmUpdate("温馨提示",data);
                            break;
                        case 6:
                            if(useJSLoading)break;
                            // Posted by init when no blocking APK download is needed. It hands
                            // control to UpdateFile using ObjectUtil's activity, and is skipped
                            // entirely in JS mode.
                            UpdateFile.getInstance(ObjectUtil.mainActivity).init();
                            break;
                        // Cases 13 to 16, 20, 21 and 24 mirror the steps of the HTTP update. In JS
                        // mode each sends a step string; for example, case 14 with data "42" sends
                        // "1_42". Otherwise they drive UpdateFile's dialog.
                        case 13: //http更新，step0
                            if(useJSLoading) {
                                ObjectUtil.sendToJS("updateLoading", "0");
                                break;
                            }
                            UpdateFile.getInstance().showLoadingUI();break;
                        case 14: //http更新，step1
                            if(useJSLoading) {
                                ObjectUtil.sendToJS("updateLoading", "1_" + data);
                                break;
                            }
                            UpdateFile.getInstance().updateLoadingValue(Integer.parseInt(data));break;
                        case 15: //http更新，step2
                            if(useJSLoading) {
                                ObjectUtil.sendToJS("updateLoading", "2_" + data);
                                break;
                            }
                            UpdateFile.getInstance().showLoadingMessage(data);break;

                        case 16: //http更新，step3,隐藏提示框
                            if(useJSLoading) {
                                ObjectUtil.sendToJS("updateLoading", "3");
                                break;
                            }
                            UpdateFile.getInstance().hideLoading();
                            break;
                        case 20: //http更新-失败
                            if(useJSLoading) {
                                ObjectUtil.sendToJS("updateLoading", "4_" + data);
                                break;
                            }
                            UpdateFile.getInstance().hideLoading();
                            //表示由http更新转为overallUpdate
                            if(!UpdateManager.getInstance().updateFileFailChangeToAPK()) {
                                Toast.makeText(mainActivity,data,Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 21:
                            if(useJSLoading) {
                                ObjectUtil.sendToJS("updateLoading", "5_" + data);
                                break;
                            }
                            // In native mode case 21 does nothing.
                            break;
                        case 24:
                            if(useJSLoading) {
                                ObjectUtil.sendToJS("updateLoading", "6_" + data);
                                break;
                            }
                            UpdateFile.getInstance().updateLoadingValue(Integer.parseInt(data));
                            break;
                        case 101:
                            // The map from the download threads carries apkpath and, only on
                            // start2gDownLoad's cached-file path, stopClose=true. Without
                            // stopClose the dialog stays cancelable.
                            String apkpath = MapUtils.getString((Map<String,String>)msg.obj,"apkpath");
                            boolean stopClose = MapUtils.getBoolean((Map<String,Boolean>)msg.obj,"stopClose",false);
                            AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                                    .setTitle("温馨提示")
                                    .setMessage("系统为你下载了最新版本，是否安装？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UpdateManager.getInstance().installAPK(apkpath);
                                        }
                                    }).show();
                            // Applied after show(), which still makes the already-visible dialog
                            // ignore back presses and outside taps.
                            if(stopClose){
                                dialog.setCancelable(false);
                            }
                            break;
                        case 102: //安装包下载失败，提示手动下载
                            // The native progress dialog is closed first. The user is then left
                            // with a dialog that cannot be cancelled and whose only button exits
                            // the game.
                            getInstance().hideLoadingUI();
                            new AlertDialog.Builder(mainActivity)
                                    .setTitle("温馨提示")
                                    .setMessage("更新失败，请手动下载最新版本")
                                    .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ObjectUtil.exitGame();
                                        }
                                    }).show().setCancelable(false);
                            break;
                    }
                } catch (Exception e) {
                    Log.d(Tag,e.toString());
                }
            }
        };
    }

    /**
     * log is the update JSON. With no network the method returns before creating the handler, so
     * no message, not even 6, is posted.
     */
    public void init(String log){
        if(!ObjectUtil.isNetworkAvailable()){
            //互联网异常，跳过升级，否则报错
            return;
        }
        createHandler();
        try {

            // An empty string skips everything, including message 6. A missing "code" key, or a
            // download already in progress, also returns silently.
            if (!(log.equals(""))) {
                map = new Gson().fromJson(log, Map.class);
                if(!map.containsKey("code")) return;
                if(isDowningApk)return;

                // Example: code 105.0 becomes 105. A missing min_code or weight throws a
                // NullPointerException that the catch below swallows, so no update is offered.
                int code = ((Double) map.get("code")).intValue();
                int minCode = ((Double) map.get("min_code")).intValue();
                if(map.containsKey("kefu"))DataMode.update_kefu = (String) map.get("kefu");
                PackageInfo info = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                double weight = (double) map.get("weight");
                // The optional update is offered only when a nonzero last play time is stored.
                long lastUserPlayTime = SharedDataUtil.getLong("lastUserPlayTime");
                // Example with min_code 102 and code 105: versionCode 100 takes the mandatory
                // branch; versionCode 103 takes the optional branch if the stored play time is
                // nonzero; versionCode 105 only posts message 6.
                if (info.versionCode < minCode) {
                    isDowningApk = true;
                    mastUpdate = true;
                    // When getNetWorkType() returns 1 the download starts without asking. Any
                    // other value first asks the user, quoting weight in M.
                    if (ObjectUtil.getNetWorkType() != 1) {
                        ObjectUtil.sendToMain(5, "游戏有重要更新，请下载最新版本（将消耗" + weight + "M流量），确定吗？");
                    } else {
                        start2gDownLoad();
                    }

                } else if (info.versionCode < code && lastUserPlayTime != 0) {
                    isDowningApk = true;
                    if (ObjectUtil.getNetWorkType() != 1) {
                        ObjectUtil.showConfirmUpdate2("温馨提示", "游戏有更新，建议下载最新版本（将消耗" + weight + "M流量），确定吗？");
                    } else {
                        // The background download runs alongside message 6, so the UpdateFile flow
                        // continues while the APK downloads. The install prompt arrives later as
                        // message 101.
                        backgroundDownLoad();
                        ObjectUtil.sendToMain(6, "");
                    }
                } else {
                    ObjectUtil.sendToMain(6, "");
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Called by handler case 20. It returns true only when failCode is present and greater than
     * the installed versionCode, after it has either posted prompt 5 or started the download. A
     * missing key or any exception, including a null map, gives false.
     */
    public boolean updateFileFailChangeToAPK(){
        try {
            if (!map.containsKey("failCode")) return false;
            int code = ((Double) map.get("failCode")).intValue();
            PackageInfo info = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            double weight = (double) map.get("weight");
            if (info.versionCode < code) {
                if (ObjectUtil.getNetWorkType() != 1) {
                    ObjectUtil.sendToMain(5, "游戏有重要更新，请下载最新版本（将消耗" + weight + "M流量），确定吗？");
                } else {
                    start2gDownLoad();
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Prefers the app-specific external Download directory and falls back to files/Download in
     * internal storage. If an exception occurs it returns "", so callers end up with the directory
     * "/".
     */
    private String getDownStorageDir(){
        String path = "";
        try {
            File extFilesDir = mainActivity.getExternalFilesDir("Download");
            if (extFilesDir == null) {//获取路径
                path = mainActivity.getFilesDir() + "/Download";
            } else {
                path = extFilesDir.toString();
            }
        } catch (Exception ex){

        }
        return path;
    }


    //直接下载并安装
    public void sysDownLoadFile(final String apkurl){
        // The file name is the URL's last path segment. A URL with no "/" does nothing. Installing
        // with flag false leaves the app running, and exceptions are swallowed silently.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
            String dir = getDownStorageDir() + "/";
            try {
                int i = apkurl.lastIndexOf("/");
                if (i == -1) {
                    return;
                }
                ObjectUtil.sendToMain(99, "开始下载安装包");

                String downfile = apkurl.substring(i + 1);
                File apk = ObjectUtil.downLoadFile(apkurl, dir, downfile, false);
                if (apk == null) {
                    ObjectUtil.nativeSendJS(NSType.jsErrorReport, "downLoadFile-fail:apk=null,url=" + apkurl);
                    return;
                }

                UpdateManager.getInstance().installAPK(apk,false);
            } catch (Exception ex) {

            }
            }});
        thread.start();
    }

    //显示进度并下载安装包，完成后安装
    public void start2gDownLoad(){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                load("");
            }
            private void load(String host) {
                try {
                    String apkname = (String) map.get("apkname");
                    String apkurl = (String) map.get("apkurl");
                    apkurl += apkname;
                    String apkmd5 = (String) map.get("apkmd5");
                    String dir = getDownStorageDir() + "/";
                    // A host replaces the whole base. Example: apkurl "base/" with apkname "g.apk"
                    // gives "base/g.apk", while host "bak/" gives "bak/g.apk".
                    apkurl = host.equals("") ? apkurl : host + apkname;
                    //如果文档已经存在，且md5值是最新的，则不下载
                    if (apkmd5 != null && !apkmd5.equals("")) {
                        File apk = new File(dir + apkname);
                        String file_md5 = SignUtil.getFileMD5s(apk, 16);
                        if (apkmd5.equals(file_md5)) {
                            Map data = new HashMap();
                            data.put("apkpath", apk.toString());
                            data.put("stopClose", true);
                            ObjectUtil.sendToMain(101, data);
                            return;
                        }
                    }

                    // Message 1 creates the dialog and message 3 sets its text. Both are queued in
                    // order on the handler.
                    ObjectUtil.sendToMain(1, "");
                    ObjectUtil.sendToMain(3, "开始下载安装包，完成后自动安装");
                    // A null result or an MD5 mismatch both mark the attempt as failed with code
                    // 0, after an error report has been sent to JS.
                    File apk = ObjectUtil.downLoadFile(apkurl, dir, apkname, true);
                    int code = 1;
                    if (apk == null) {
                        ObjectUtil.nativeSendJS(NSType.jsErrorReport, "downLoadFile-fail:apk=null,url=" + apkurl);
                        code = 0;
                    } else {
                        if (apkmd5 != null && !apkmd5.equals("")) {
                            String downloadMd5 = SignUtil.getFileMD5s(apk, 16);
                            if (!apkmd5.equals(downloadMd5)) {
                                ObjectUtil.nativeSendJS(NSType.jsErrorReport, "md5-wrong:apkmd5=" + apkmd5 + ",downapk=" + downloadMd5 + ",url=" + apkurl);
                                code = 0;
                            }
                        }
                    }


                // Recursion goes at most one level deep, because the retry passes a non-empty
                // host. If there is no backup, or the backup also fails, message 102 is shown and
                // the flag is cleared.
                if (code==0) {
                    String apkurlBak = (String)map.get("apkurl_bak");
                    if(host.equals("") && apkurlBak !=null){
                        load(apkurlBak);
                    }else {
                        ObjectUtil.sendToMain(102, "");
                        isDowningApk = false;
                    }
                } else {
                    // The single-argument overload passes flag true, so the game exits 4 seconds
                    // after the installer opens.
                    getInstance().installAPK(apk);
                }
                } catch (Exception ex) {
                    Log.d("===", ex.toString());
                    // Clearing the flag lets a later init call start a new attempt.
                    isDowningApk = false;
                }
            }
        });
        thread.start();
    }

    public void backgroundDownLoad(){
        // Downloads silently with no progress UI. It uses the same cache check and the same single
        // backup retry as start2gDownLoad. Success sends message 101, and the cached case sends it
        // without stopClose.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                load("");
            }
            private void load(String host){
                String apkname = (String)map.get("apkname");
                String apkurl = (String)map.get("apkurl");
                String apkmd5 = (String)map.get("apkmd5");
                apkurl += apkname;

                String dir = getDownStorageDir()+"/";
                //如果文档已经存在，且md5值是最新的，则不下载
                if(apkmd5 != null && !apkmd5.equals("")){
                    File apk = new File(dir+apkname);
                    String file_md5 = SignUtil.getFileMD5s(apk,16);
                    if(apkmd5.equals(file_md5)){
                        Map data = new HashMap();
                        data.put("apkpath",apk.toString());
                        ObjectUtil.sendToMain(101,data);
                        return;
                    }
                }

                apkurl = host.equals("")?apkurl:host+apkname;
                int code = 1;
                File apk = ObjectUtil.downLoadFile(apkurl,dir,apkname,true);
                if(apk == null) {
                    ObjectUtil.nativeSendJS(NSType.jsErrorReport,"backgroundDownLoad-fail:apk=null,url="+apkurl);
                    code = 0;
                }else{
                    if(apkmd5 != null && !apkmd5.equals("")){
                        String downloadMd5 = SignUtil.getFileMD5s(apk,16);
                        if(!apkmd5.equals(downloadMd5)){
                            ObjectUtil.nativeSendJS(NSType.jsErrorReport,"md5-wrong:apkmd5="+apkmd5+",downapk="+downloadMd5+",url="+apkurl);
                            code = 0;
                        }
                    }
                }

                if(code == 0){
                    String apkurlBak = (String)map.get("apkurl_bak");
                    if(host.equals("") && apkurlBak !=null){
                        load(apkurlBak);
                    }
                    // This also runs after the backup attempt returns, so a failure never shows
                    // 102 here; it only clears the flag.
                    isDowningApk = false;

                }else{
                    Map data = new HashMap();
                    data.put("apkpath",apk.toString());
                    ObjectUtil.sendToMain(101,data);
                }
            }
        });
        thread.start();
    }


    /**
     * Each call creates a new dialog and overwrites the reference. ProgressDialog's default
     * maximum of 100 makes the values from message 2 percentages.
     */
    public void showLoadingUI() {
        try {
            //创建ProgressDialog对象
            mypDialog = new ProgressDialog(mainActivity);
            // 设置进度条风格，水平进度条
            mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // 设置ProgressDialog 提示信息
            mypDialog.setMessage("游戏有更新，正在下载文件...");
            // 设置ProgressDialog 是否可以按退回按键取消
            mypDialog.setIndeterminate(false);
            mypDialog.setCancelable(false);
            // 让ProgressDialog显示
            mypDialog.show();

            mypDialog.setProgress(0);
        }catch (Exception ex){
            Log.d("",ex.toString()+"===================");
        }
    }


    /**
     * num is an absolute progress value, not an increment, and the call does nothing when no
     * dialog is showing.
     */
    public void updateLoadingUI(int num) {
        if(mypDialog != null){
            mypDialog.setProgress(num);
        }
    }

    public void showLoadingUI2(String msg) {
        if(mypDialog != null){
            mypDialog.setMessage(msg);
        }
    }

    /**
     * Clearing the reference turns later updateLoadingUI and showLoadingUI2 calls into no-ops.
     */
    public void hideLoadingUI() {
        if(mypDialog != null){
            mypDialog.dismiss();
            mypDialog = null;
        }
    }


    /**
     * Returns silently if the cached path no longer exists on disk.
     */
    private void installAPK(String apk){
        File file = new File(apk);
        if(!file.exists())return;
        installAPK(file,true);
    }

    private void installAPK(File apkfile){
        installAPK(apkfile,true);
    }
    /**
     * On Android O and later, without permission to install from unknown sources, it requests that
     * permission and re-enters through the singleton from the callback. flag controls whether the
     * game exits after the installer has been launched.
     */
    private void installAPK(File apkfile,boolean flag) {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean haveInstallPermission = mainActivity.getPackageManager().canRequestPackageInstalls();
                if(!haveInstallPermission){
                    permission = new PermissionUtils(mainActivity, new PermissionUtils.HavePermission() {
                        @Override
                        public void havePermission(int type) {
                            UpdateManager.getInstance().installAPK(apkfile,flag);
                        }
                    });
                    permission.requestPerssionInstallAPK(2);
                    return;
                }
            }
            Intent i2 = new Intent(Intent.ACTION_VIEW);
            //判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName()+".fileprovider", apkfile);
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i2.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i2.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            mainActivity.startActivity(i2);
            if(flag) {
                // The exit runs 4000 ms after startActivity, on the Timer's own thread.
                Timer timer = new Timer();//创建定时器
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ObjectUtil.exitGame();
                    }
                }, 4 * 1000);//开始定时任务

            }
        }catch (Exception ex){
            // Install failures are also reported to JS, so the server side sees them.
            Log.d("",ex.toString()+"===================");
            ObjectUtil.nativeSendJS(NSType.jsErrorReport,"installAPK-fail:"+ex.toString());
        }
    }
}
