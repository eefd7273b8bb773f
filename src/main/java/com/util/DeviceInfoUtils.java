/*
 * Static device probes that read through the platform services: real display metrics, cutout
 * geometry, build and memory facts, and a coarse performance tier. Most methods are plain reads.
 * Only the cutout reader writes the two public static fields, which other code reads afterwards.
 * getRealMetrics is the shared helper, so every size reported here includes the system bars.
 */
package com.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设备信息：屏幕尺寸、刘海参数、机型信息、性能等级
 */
public class DeviceInfoUtils {
    private static final String TAG = "DeviceInfoUtils";

    /**
     * Safe insets of the display cutout in px: {left, right, top, bottom}. Stays null until the
     * window reports a cutout, so devices without a notch never send it. A new array is assigned on
     * every read, never changed in place, so the Timer thread and the UI thread see whole values.
     */
    public static int[] notchPadding = null;
    /**
     * The cutout's bounding rectangles in px, each a map {left, top, right, bottom}.
     */
    public static Object notchs = null;

    /**
     * 初始化刘海参数。Called in onCreate before the window is attached, so the read is posted to
     * the decor view and runs once it is attached and has its insets.
     */
    public static void initNotchParams(final Activity activity) {
        // The decor view's post queue is held until the view is attached, and it then runs on the
        // UI thread. That is when the insets become readable.
        View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setNotichPadding(activity);
                } catch (Exception e) {
                    Log.e(TAG, "initNotchParams error:" + e.toString());
                }
            }
        });
    }

    /**
     * Re-reads the cutout of the activity's window. Without a cutout (or before Android 9) the
     * values are left as they are.
     */
    public static void setNotichPadding(Activity activity) {
        // DisplayCutout exists from API 28, so on older systems the fields keep their null values.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Root insets are null while the view is not attached, hence this check instead of an
        // exception.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return;
        }
        // One map per cutout rectangle. For example, a top notch from x 400 to 680 and y 0 to 80
        // becomes {left 400, top 0, right 680, bottom 80}.
        List<Map<String, Integer>> rects = new ArrayList<>();
        for (Rect rect : cutout.getBoundingRects()) {
            Map<String, Integer> item = new HashMap<>();
            item.put("left", rect.left);
            item.put("top", rect.top);
            item.put("right", rect.right);
            item.put("bottom", rect.bottom);
            rects.add(item);
        }
        notchs = rects;
        // The order is left, right, top, bottom, which differs from Rect's left, top, right,
        // bottom.
        notchPadding = new int[]{cutout.getSafeInsetLeft(), cutout.getSafeInsetRight(),
                cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()};
        Log.d(TAG, "notchPadding:" + notchPadding[0] + "," + notchPadding[1] + "," + notchPadding[2] + "," + notchPadding[3]);
    }

    /**
     * 屏幕实际尺寸 {宽, 高}，单位 px，包含系统栏
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = getRealMetrics(activity);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 屏幕高度 px
     */
    public static int getDeviceHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * px 转 sp
     */
    public static int pxTosp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest whole sp. For example, 44 px at scale
        // 3.0 gives 14.67, then 15.17, then 15.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 设备信息, with the Android id (the callers pass withIds true)
     */
    public static Map<Object, Object> getDeviceAllInfo(Context context, boolean withIds) {
        Map<Object, Object> info = new HashMap<>();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("device", Build.DEVICE);
        info.put("product", Build.PRODUCT);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        // Index 0 is the ABI the device prefers. An empty list is stored as an empty string.
        info.put("cpuAbi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        info.put("cpuCores", Runtime.getRuntime().availableProcessors());
        info.put("totalMem", getTotalMem(context));
        DisplayMetrics dm = getRealMetrics(context);
        info.put("screenWidth", dm.widthPixels);
        info.put("screenHeight", dm.heightPixels);
        info.put("density", dm.density);
        info.put("densityDpi", dm.densityDpi);
        info.put("language", Locale.getDefault().toString());
        info.put("packageName", context.getPackageName());
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android id is stored as an empty string, so the map holds no null value.
        info.put("androidId", androidId == null ? "" : androidId);
        return info;
    }

    /**
     * 性能等级: 1 低端, 2 中端, 3 高端, from the CPU cores and the total RAM.
     */
    public static int getBenchmarkLevel(Context context) {
        int cores = Runtime.getRuntime().availableProcessors();
        // The limits are in bytes, using binary gigabytes.
        long gb = 1024L * 1024L * 1024L;
        long totalMem = getTotalMem(context);
        // Both limits must hold. For example, 8 cores with 4 GB fail the top tier but pass the
        // middle one (at least 6 cores and 3 GB), which gives 2.
        if (cores >= 8 && totalMem >= 6 * gb) {
            return 3;
        }
        if (cores >= 6 && totalMem >= 3 * gb) {
            return 2;
        }
        // Fewer than 6 cores, or less than 3 GB, always lands here.
        return 1;
    }

    private static long getTotalMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // The total RAM in bytes, as the system reports it.
        return memoryInfo.totalMem;
    }

    /**
     * Package-private so that CommonUtil can share it. Real metrics cover the whole display, while
     * the Resources metrics leave out the system bars.
     */
    static DisplayMetrics getRealMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
