/* Stand-in for the carrier one-tap sign-in SDK (com.rich.oauth): its logger. Not the real SDK. */
package com.rich.oauth.util;

import android.util.Log;

public class RichLogUtil {
    private static final String TAG = "RichLogUtil";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, String detail) {
        Log.e(TAG, message + " " + detail);
    }
}
