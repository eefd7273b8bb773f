/*
 * Caches the display's real width, height and density for later static reads. All three stay 0
 * until init has run with an activity.
 */
package com.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕参数，录屏和回放用
 */
public class CommonUtil {
    private static int screenWidth;
    private static int screenHeight;
    private static int screenDpi;

    /**
     * Reads the real screen size (system bars included) of the activity's display.
     */
    public static void init(Activity activity) {
        // Real metrics include the status and navigation bars, unlike the size of the app window.
        DisplayMetrics metrics = DeviceInfoUtils.getRealMetrics(activity);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDpi = metrics.densityDpi;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenDpi() {
        return screenDpi;
    }
}
