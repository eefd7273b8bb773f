/*
 * Records the screen to an MP4 file as a bound service. A client binds, gets the service through
 * RecordBinder, hands over the screen-capture consent result with setResultData, then calls
 * startRecord and later stopRecord. startRecord builds the chain of projection, virtual display
 * and recorder surface; any failure tears down what was built and deletes the partial file.
 * stopRecord finishes the file and publishes its path through getRecordFilePath. Start and stop
 * are synchronized on the service and guarded by the running flag, and release is the one teardown
 * path shared by a failed start, a stop and onDestroy.
 */
package com.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * 录屏服务（bound）：MediaProjection 把屏幕投到 MediaRecorder 的 Surface，录成 mp4，
 * 文件放在应用外部文件目录 screenrecord/ 下
 */
public class ScreenRecordService extends Service {
    private static final String TAG = "ScreenRecordService";
    private static final String CHANNEL_ID = "screen_record";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * The longer side of the video is scaled down to this, which every H.264 encoder takes.
     */
    private static final int MAX_VIDEO_SIDE = 1280;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;

    /**
     * resultCode and resultData come from the screen-capture consent and must be set before
     * startRecord, which passes them to getMediaProjection.
     */
    private int resultCode;
    private Intent resultData;
    /**
     * True only between a fully successful startRecord and the next stopRecord; it is set after
     * mediaRecorder.start, so a failed start leaves it false.
     */
    private boolean running = false;
    /** File being written while recording. */
    private String recordingFilePath;
    /** Last finished file; "" after a failed recording. */
    private String recordFilePath;

    public class RecordBinder extends Binder {
        public ScreenRecordService getRecordService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder on each bind, but every binder hands back this same service instance.
        return new RecordBinder();
    }

    public boolean isRunning() {
        return running;
    }

    public void setResultData(int resultCode, Intent resultData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    /**
     * 开始录制. On a failure everything started so far is released and the exception is thrown on.
     */
    public synchronized void startRecord(int screenWidth, int screenHeight, int dpi) throws Exception {
        // A second start while recording is ignored, so the current file and objects stay
        // untouched.
        if (running) {
            return;
        }
        int width = screenWidth;
        int height = screenHeight;
        int longSide = Math.max(width, height);
        if (longSide > MAX_VIDEO_SIDE) {
            // Both sides are scaled by the same ratio, keeping the aspect ratio, and multiplying
            // before dividing keeps integer precision: 1080x2400 gives 1080*1280/2400 = 576 by
            // 2400*1280/2400 = 1280, and 1080x1920 gives 720 by 1280.
            width = width * MAX_VIDEO_SIDE / longSide;
            height = height * MAX_VIDEO_SIDE / longSide;
        }
        // Encoders want even sizes.
        width = width / 2 * 2;
        // Integer division drops an odd last pixel, for example 1081 becomes 1080; even values
        // stay unchanged.
        height = height / 2 * 2;

        // The app-specific external folder needs no storage permission.
        File dir = getExternalFilesDir("screenrecord");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp gives each recording its own file; the path is set before the try so the
        // catch can delete it.
        recordingFilePath = new File(dir, "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // The microphone is recorded only when RECORD_AUDIO is already granted; otherwise no audio
        // source or encoder is set and the file is video only.
        boolean withAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        try {
            // Since Android 10 a MediaProjection needs a foreground service of type mediaProjection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            }
            mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
            // Android 14 wants a callback registered before the virtual display is created.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    Log.d(TAG, "MediaProjection onStop");
                }
            }, new Handler(Looper.getMainLooper()));

            // MediaRecorder needs this order: sources, then output format, then file, size,
            // encoders and rates, then prepare; a setter called out of order throws
            // IllegalStateException.
            mediaRecorder = new MediaRecorder();
            if (withAudio) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(recordingFilePath);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withAudio) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // 4 * 1024 * 1024 = 4,194,304 bits per second, at 30 frames per second.
            mediaRecorder.setVideoEncodingBitRate(4 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.prepare();

            // The recorder's input surface exists only after prepare; the virtual display mirrors
            // the screen onto it at the scaled size and the given dpi.
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            // Recording starts only once the display is attached to the surface.
            mediaRecorder.start();
            running = true;
        } catch (Exception e) {
            // release copes with a partly built state because each resource is null-checked; the
            // exception then reaches the caller while running is still false.
            release();
            new File(recordingFilePath).delete();
            throw e;
        }
    }

    /**
     * 停止录制
     *
     * @return true when the file was finished; a recording that captured nothing fails and its
     * file is deleted
     */
    public synchronized boolean stopRecord() {
        if (!running) {
            return false;
        }
        // Cleared first, so any later stop call returns false at once.
        running = false;
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was received;
            // catching it marks the file as unsaved instead of failing the call.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecord error:" + e.toString());
            saved = false;
        }
        // Resources are released whether or not the file was finished.
        release();
        if (saved) {
            recordFilePath = recordingFilePath;
        } else {
            new File(recordingFilePath).delete();
            recordFilePath = "";
        }
        return saved;
    }

    /**
     * Tears down in order: recorder reset and release, virtual display, projection stop, then the
     * foreground state. Each field is nulled, so a second call does nothing, and
     * stopForeground(true) also removes the notification.
     */
    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            stopForeground(true);
        }
    }

    private Notification createNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can run on every start.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // A notification needs a small icon to be shown; the app's own icon is used.
        return builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("正在录屏")
                .build();
    }

    @Override
    public void onDestroy() {
        // Finishes an active recording when the service goes away; it returns at once when nothing
        // is recording.
        stopRecord();
        super.onDestroy();
    }
}
