/*
 * Static glue between the game engine and Android. init stores the activity and the engine, which
 * the message, dialog and exit helpers then read. Until init runs, messages to the game are
 * dropped with a log line, and context lookups fall back to the Application context. UI work
 * always goes through runOnMain, so callers may be on any thread. The update flow runs on numeric
 * messages that sendToMain posts to UpdateManager's handler, and downLoadFile reports its progress
 * the same way.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrevo.main.other.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Static helpers around the main activity and the engine: messages to the game, tips, dialogs,
 * the network state, downloads and the update handler (UpdateManager).
 */
public class ObjectUtil {
    private static final String TAG = "ObjectUtil";

    /**
     * Both are set only by init. The dialog helpers build on mainActivity, so they need init to
     * have run. Toasts, vibration and the network lookups fall back to the Application context.
     */
    public static Activity mainActivity;
    public static EgretNativeAndroid nativeAndroid;

    /**
     * Must run before anything sends to the game; until then every call to callJS is dropped.
     */
    public static void init(Activity activity, EgretNativeAndroid egret) {
        mainActivity = activity;
        nativeAndroid = egret;
    }

    private static Context getContext() {
        if (mainActivity != null) {
            return mainActivity;
        }
        return PackageUtil.context;
    }

    private static void runOnMain(Runnable runnable) {
        // Posts even when the caller is already on the main thread, so the work always runs after
        // the current call returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // region messages to the game
    private static void callJS(String name, String text) {
        if (nativeAndroid == null) {
            Log.e(TAG, "no engine, dropped: " + name + " " + text);
            return;
        }
        // Hands the name and the text to the engine's external-interface bridge unchanged.
        nativeAndroid.callExternalInterface(name, text);
    }

    /**
     * Sends {"key":key,"value":value} under "nativeSendJS". The value stays a string; a null key is
     * left out. Any thread.
     */
    public static void nativeSendJS(String key, String value) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("key", key);
        result.put("value", value);
        // For example, key "login" and value "ok" give a JSON object with "key" set to "login" and
        // "value" set to "ok".
        String json = new Gson().toJson(result);
        callJS("nativeSendJS", json);
    }

    public static void sendToJS(String name, String value) {
        callJS(name, value);
    }

    public static void sendJSLog(String msg) {
        Log.d(TAG, "JSLog: " + msg);
        // Log lines are posted to the server only when HttpDown has an error URL; otherwise they
        // stay in logcat.
        if (HttpDown.errorUrl != null) {
            HttpDown.sendPost(msg);
        }
    }

    /** Ad log, only with open_log from the server. */
    public static void appLog(String msg) {
        if (DataMode.openLog) {
            Log.d(TAG, "appLog: " + msg);
        }
    }

    public static void nativeLog(String msg) {
        Log.d(TAG, msg);
    }
    // endregion

    // region tips and dialogs
    public static void showTips(String msg) {
        showTips(msg, 0);
    }

    public static void showTips(int resId) {
        showTips(Language.g(resId));
    }

    /** ms 0 or up to 2000 = short toast, longer = long toast. Shown on the main thread. */
    public static void showTips(final String msg, int ms) {
        // For example, 1500 ms gives LENGTH_SHORT and 3000 ms gives LENGTH_LONG. The exact
        // millisecond value is not kept.
        final int duration = ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // getContext is read when the toast runs, not when it was requested, so an init
                // made in between is picked up.
                Toast.makeText(getContext(), msg, duration).show();
            }
        });
    }

    public static void showConfirm(final String title, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showAlert(mainActivity, title, msg, null);
            }
        });
    }

    /** Mandatory update on mobile data: OK downloads it, cancel exits the game. */
    public static void showConfirmUpdate(String title, String msg) {
        confirm(title, msg, "退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog cannot be dismissed any other way, so the player either starts this
                // download or leaves the game.
                UpdateManager.getInstance().start2gDownLoad();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitGame();
            }
        });
    }

    /** Optional update on mobile data: OK downloads it in the background; either way the game goes on (6). */
    public static void showConfirmUpdate2(String title, String msg) {
        confirm(title, msg, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateManager.getInstance().backgroundDownLoad();
                sendToMain(6, "");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel resets isDowningApk to false before the game goes on.
                UpdateManager.getInstance().isDowningApk = false;
                sendToMain(6, "");
            }
        });
    }

    /**
     * setCancelable(false) keeps BACK and taps outside the dialog from closing it, so one of the
     * two listeners always runs. The dialog is built on mainActivity, which init must have set.
     */
    private static void confirm(final String title, final String msg, final String cancelText,
                                final DialogInterface.OnClickListener ok, final DialogInterface.OnClickListener cancel) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mainActivity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("确定", ok)
                        .setNegativeButton(cancelText, cancel)
                        .setCancelable(false)
                        .show();
            }
        });
    }
    // endregion

    /**
     * Hands Message{what, obj} to UpdateManager's handler, from any thread: posted to the main
     * looper, creating UpdateManager first when needed.
     */
    public static void sendToMain(final int what, final Object obj) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // When no UpdateManager exists yet, the overload that takes the activity is called
                // first, so the message has a handler to go to.
                if (UpdateManager.getInstance() == null) {
                    UpdateManager.getInstance(mainActivity);
                }
                // Message.obtain reuses a pooled Message instead of allocating a new one.
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = obj;
                UpdateManager.sendMessage(msg);
            }
        });
    }

    // region network
    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        // The result is null when no network is active, and both callers treat that as offline.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        // isConnected also rules out a network that exists but is still connecting.
        return info != null && info.isConnected();
    }

    /** 0 = no network, 1 = Wi-Fi, 2 = mobile or other. */
    public static int getNetWorkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any other connected type, not only mobile data, falls through to 2.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }

    /**
     * Blocking GET of url into dir + name (dir is created). With showProgress, sends the percent
     * as sendToMain(2, "<0-100>"). Returns null on any failure (the partial file is removed).
     */
    public static File downLoadFile(String url, String dir, String name, boolean showProgress) {
        HttpURLConnection connection = null;
        File file = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The path is plain string concatenation, so dir must end with a separator. For
            // example, "/sdcard/a/" and "b.apk" give /sdcard/a/b.apk, but "/sdcard/a" would give
            // /sdcard/ab.apk.
            file = new File(dir + name);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getContentLength is -1 when the server sends no length. Progress is then skipped,
            // but the download still completes.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] bt = new byte[8192];
                long done = 0;
                int percent = -1;
                int length;
                while ((length = in.read(bt)) > 0) {
                    fos.write(bt, 0, length);
                    done += length;
                    // A message goes out only when the whole percent changes. For example,
                    // 5,000,000 of 20,000,000 bytes gives 25, and further chunks send nothing
                    // until the value reaches 26.
                    if (showProgress && total > 0 && (int) (done * 100 / total) != percent) {
                        percent = (int) (done * 100 / total);
                        sendToMain(2, percent + "");
                    }
                }
            } finally {
                // Closing in finally releases the file and the stream even when a read or write
                // throws. The outer catch then deletes the partial file.
                fos.close();
                in.close();
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "downLoadFile: " + url + " " + e.toString());
            // file is still null when the connection setup fails before it is created, so nothing
            // is deleted in that case.
            if (file != null && file.exists()) {
                file.delete();
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    // endregion

    /** As MainActivity.exitGame: remembers the play time, stops the engine and ends the process. */
    public static void exitGame() {
        // Stored as epoch milliseconds in text form, before the process ends.
        SharedDataUtil.set("lastUserPlayTime", System.currentTimeMillis() + "");
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        if (mainActivity != null) {
            mainActivity.finish();
        }
        // System.exit ends the process at once, so nothing after it runs and the activity's later
        // lifecycle callbacks may not be reached.
        System.exit(0);
    }

    public static void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // From API 26, vibration goes through VibrationEffect; older systems use the overload that
        // takes milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(ms);
        }
    }

    /** Decodes base64, dropping a "data:...;base64," head. null when the text is not base64. */
    public static byte[] base64ToByteArry(String base64) {
        String data = base64;
        // A data URL such as data:image/png;base64, followed by the payload keeps only the
        // payload. Plain base64 has no marker and is decoded whole.
        int i = data.indexOf("base64,");
        if (i > -1) {
            data = data.substring(i + "base64,".length());
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "base64ToByteArry: " + e.toString());
            return null;
        }
    }

    public static void openBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Started from the activity, so no new-task flag is needed. A missing browser or a
            // null activity is only logged, not thrown.
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openBrowser: " + e.toString());
        }
    }

    public static void copyToClip(String text) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the label "text" and holds the string as plain text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Display rotation: Surface.ROTATION_* (0-3). */
    public static int getRotation(Activity activity, boolean inDegrees) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
