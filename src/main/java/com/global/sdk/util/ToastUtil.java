/*
 * A toast helper that posts to the given activity's UI thread, so worker threads can call it. The
 * activity must not be null.
 */
package com.global.sdk.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    /**
     * Shows a short toast on the activity's UI thread, from any thread.
     */
    public static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
