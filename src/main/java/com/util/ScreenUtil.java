/*
 * Drives screen recording from an activity over a ScreenRecordService held in a static field.
 * setScreenService stores the service once it is bound, and startScreenRecord opens the system
 * consent screen. The activity's onActivityResult passes the grant to setUpData, which starts
 * recording, and stopScreenRecord finishes it. Start and stop are reported to the one registered
 * RecordListener, always posted to the main thread.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 录屏入口：申请录屏授权，把授权交给 ScreenRecordService 录制，结束时通知监听
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";

    /**
     * Null until setScreenService is called; every entry point except setUpData checks for that.
     */
    private static ScreenRecordService s_ScreenRecordService;
    private static RecordListener s_RecordListener;

    public static void setScreenService(ScreenRecordService screenService) {
        s_ScreenRecordService = screenService;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public static void addRecordListener(RecordListener listener) {
        s_RecordListener = listener;
    }

    /**
     * 申请录屏授权。The grant comes back to the activity's onActivityResult with requestCode.
     *
     * @return true when the request was launched; false while the service is not bound yet or
     * is already recording
     */
    public static boolean startScreenRecord(Activity activity, int requestCode) {
        if (s_ScreenRecordService == null || s_ScreenRecordService.isRunning()) {
            return false;
        }
        // CommonUtil is initialised with the activity before the consent screen opens, ahead of
        // setUpData reading the screen width, height and dpi from it.
        CommonUtil.init(activity);
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCode);
        return true;
    }

    /**
     * 设置授权数据并开始录制
     */
    public static void setUpData(int resultCode, Intent resultData) throws Exception {
        s_ScreenRecordService.setResultData(resultCode, resultData);
        // If startRecord throws, the exception reaches the caller and onStartRecord is never
        // posted.
        s_ScreenRecordService.startRecord(CommonUtil.getScreenWidth(), CommonUtil.getScreenHeight(), CommonUtil.getScreenDpi());
        Log.d(TAG, "startRecord:" + s_ScreenRecordService.getRecordingFilePath());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                s_RecordListener.onStartRecord();
            }
        });
    }

    /**
     * 停止录制; the listener gets onStopRecord on the main thread.
     */
    public static void stopScreenRecord(Activity activity) {
        if (s_ScreenRecordService == null) {
            return;
        }
        // When nothing was recording, stopRecord returns false, so the listener still gets
        // onStopRecord, with the failure text.
        boolean saved = s_ScreenRecordService.stopRecord();
        final String msg = saved ? "录屏结束" : "录屏失败";
        Log.d(TAG, "stopRecord:" + msg + " " + s_ScreenRecordService.getRecordFilePath());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                s_RecordListener.onStopRecord(msg);
            }
        });
    }

    /**
     * 最近一次录好的视频文件; null or "" when there is none
     */
    public static String getScreenRecordFilePath() {
        if (s_ScreenRecordService == null) {
            return null;
        }
        return s_ScreenRecordService.getRecordFilePath();
    }

    /**
     * Of these, only onStartRecord and onStopRecord are called by this class, both on the main
     * thread.
     */
    public interface RecordListener {
        void onStartRecord();

        void onStopRecord(String stopTip);

        void onPauseRecord();

        void onResumeRecord();

        void onRecording(String timeTip);
    }
}
