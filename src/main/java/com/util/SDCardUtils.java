/*
 * Reads the device's currently available RAM through the system ActivityManager and returns it in
 * bytes.
 */
package com.util;

import android.app.ActivityManager;
import android.content.Context;

public class SDCardUtils {
    /** Free RAM in bytes. */
    public static long getRAMAvailable(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so availMem is read only after this
        // call.
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
