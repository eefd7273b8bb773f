package com.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.common.ScreenVideoDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录屏工具类
 */

public class ScreenRecordUtil {
    private final String TAG = "ScreenRecordUtil";
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ScreenRecordUtil instance;
    /**
     * The same code is used for the permission request and the capture request, and is matched in
     * onActivityResult.
     */
    public static int REQUEST_CODE = 100;
    public PermissionUtils permission;
    private boolean isInit = false;
    private volatile boolean isStart;
    private Activity mainActivity;

    /**
     * 实例化
     */
    public static ScreenRecordUtil getInstance(Activity mainActivity) {
        // The first caller creates the singleton. Later callers swap in their activity, so
        // dialogs and toasts use the most recent activity; a new activity also runs init again,
        // so permission requests go through it.
        if (instance == null) {
            synchronized (ScreenRecordUtil.class) {
                if (instance == null) {
                    instance = new ScreenRecordUtil(mainActivity);
                }
            }
        } else if (instance.mainActivity != mainActivity) {
            instance.mainActivity = mainActivity;
            instance.isInit = false;
        }
        return instance;
    }

    /**
     * Returns null until the Activity overload has run once.
     */
    public static ScreenRecordUtil getInstance() {
        return instance;
    }

    public ScreenRecordUtil(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 初始化
     */
    private void init() {
        CommonUtil.init(mainActivity);
        permission = new PermissionUtils(mainActivity, new PermissionUtils.HavePermission() {
            @Override
            public void havePermission(int requestCode) {
                // isStart records whether the capture request was launched.
                isStart = ScreenUtil.startScreenRecord(mainActivity, REQUEST_CODE);
            }
        });

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                ScreenUtil.setScreenService(((ScreenRecordService.RecordBinder) iBinder).getRecordService());
                onStart(true);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.d("===", "onServiceDisconnected");
            }
        };

        // bindService is asynchronous. onServiceConnected arrives after isInit is set below, so
        // its onStart(true) takes the permission branch. This is how the first onStart call ends
        // in a permission request. The binding is the application's, so it outlives the activity.
        Intent intent = new Intent(mainActivity, ScreenRecordService.class);
        mainActivity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);

        ScreenUtil.addRecordListener(recordListener);
        isInit = true;
    }

    private ScreenUtil.RecordListener recordListener = new ScreenUtil.RecordListener() {

        @Override
        public void onStartRecord() {

        }

        @Override
        public void onStopRecord(String msg) {
            Toast.makeText(mainActivity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            try {
                //=========1、更新按钮
                isStart = false;
                //=========2、停止录屏后，直接播放出来
                String path = ScreenUtil.getScreenRecordFilePath();
                // Plays only when a file path is known. Any exception here is swallowed, so a
                // failed playback never escapes the stop callback.
                if (null != path && !path.equals("")) {
                    playCDNVideo(path, "");
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onPauseRecord() {

        }

        @Override
        public void onResumeRecord() {

        }

        @Override
        public void onRecording(String progress) {

        }
    };

    /**
     * 播放 cdn 上面的视频
     */
    public void playCDNVideo(String url, String name) {
        ScreenVideoDialog screenVideoDialog = new ScreenVideoDialog();
        screenVideoDialog.builder(mainActivity, url, name, CommonUtil.getScreenWidth(), CommonUtil.getScreenHeight());
    }

    /**
     * 开始、关闭   录屏
     * @param start  js 传递安卓的，告知安卓客户是否正在录屏
     */
    public void onStart(boolean start) {
        // A stop request while nothing is recording is ignored.
        if (start == false && isStart == false) {
            ObjectUtil.sendJSLog("js 录屏状态为true，java状态为flase，原因可能是本次录取失败，忽略");
            //js 录屏状态为true，java状态为flase，原因可能是本次录取失败，忽略
            return;
        }
        // Otherwise the call toggles. When not recording, the first call only initializes and
        // later calls request permission. When recording, any call stops it, even with start ==
        // true.
        if (!isStart) {
            if (!isInit) {
                init();
            } else {
                //==================== 1、请求权限
                permission.requestPerssionScreenRecord(REQUEST_CODE);
            }
        } else {
            isStart = false;
            //==================== 停止录屏
            ScreenUtil.stopScreenRecord(mainActivity);
        }
    }

    /**
     * 获得权限回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //==========================设置录屏数据
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // setUpData runs 200 ms later on the Timer's own thread, not
            // the UI thread, which then ends. A failure resets isStart through the singleton.
            Timer  m_timer = new Timer();
            m_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        ScreenUtil.setUpData(resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ScreenRecordUtil.getInstance().isStart = false;

                        ObjectUtil.sendJSLog("ScreenRecordUtil--setUpData-error"+e.toString());
                    }
                    m_timer.cancel();
                }
            }, 200);
        } else {
            // A denial, or any other request code, resets the state and tells the JS side that
            // recording stopped.
            isStart = false;
            Toast.makeText(mainActivity.getApplicationContext(), "拒绝录屏", Toast.LENGTH_LONG).show();

            ObjectUtil.sendToJS("stopScreenRecord", "4");

        }
    }
}
