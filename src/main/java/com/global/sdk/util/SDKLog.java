/*
 * Thin static wrappers over android.util.Log. The ad variants pick info or debug level, so routine
 * ad steps can be filtered out.
 */
package com.global.sdk.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class SDKLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * 广告日志
     */
    public static void ad(String tag, String msg) {
        // Without the flag, an ad line is logged at debug level.
        ad(tag, msg, false);
    }

    /**
     * 广告日志; important lines (load, show, end of a video) go out at info level, the rest at
     * debug level.
     */
    public static void ad(String tag, String msg, boolean important) {
        if (important) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
