/*
 * Installs a process-wide uncaught exception handler that logs each crash and then passes it on to
 * whatever default handler existed before. The constructor also registers activity lifecycle
 * callbacks on PackageUtil.context, so that context must be set before init. Each resume posts a
 * Runnable on the main thread that logs "Detected ANR" after 5 seconds, and each pause removes it.
 * As a result, the line is logged whenever an activity stays resumed for 5 seconds.
 */
package com.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.util.PackageUtil;

import java.util.Timer;
import java.util.TimerTask;

public class GameExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "GlobalExceptionHandler";
    /**
     * Holds the handler that was the default before init replaced it, never this object.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;

    private static final long ANR_TIMEOUT = 5000; // 5秒超时

    private Handler handler;
    private Runnable anrRunnable;

    public GameExceptionHandler() {
        // init builds this object before calling setDefaultUncaughtExceptionHandler, so the
        // earlier handler is captured here; reversing the order would make the handler delegate to
        // itself.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        this.handler = new Handler(Looper.getMainLooper());

        this.anrRunnable = new Runnable() {
            @Override
            public void run() {
                // 处理ANR事件，比如记录日志
                Log.e("MyApplication", "Detected ANR");
            }
        };


        // 设置ANR监控
        PackageUtil.context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume posts the same Runnable, and removeCallbacks on pause drops all
                // pending posts of it.
                handler.postDelayed(anrRunnable, ANR_TIMEOUT);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                handler.removeCallbacks(anrRunnable);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("MyExceptionHandler", "Uncaught exception: ", ex);
        // Delegating keeps the earlier handler's behaviour; with none, the exception is only
        // logged.
        if (defaultUEH != null) {
            defaultUEH.uncaughtException(thread, ex);
        }
    }

    public static void init() {
        GameExceptionHandler exceptionHandler = new GameExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
            }
        }, 6000); // 延迟6秒触发

    }
    public static void test(){
        // Deliberately crashes through the crash-report library to exercise the reporting path.
        CrashReport.testJavaCrash();//测试用的
    }
}
