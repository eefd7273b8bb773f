/*
 * Decides whether the device is an emulator from its Build fields. Each field is lowercased first,
 * and null becomes an empty string. A single match among the ORed substring and prefix tests is
 * enough to return true.
 */
package com.util;

import android.content.Context;
import android.os.Build;

public class VerifyDevice {
    /** true when the Build fields look like an emulator. */
    public static boolean verify(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        // Brand and device must both start with "generic", since either one alone is not a match.
        // Product counts only when it equals "sdk" exactly or starts with "sdk_", so a product of
        // "sdkx" matches only if another test hits.
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || fingerprint.contains("vbox")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86")
                || product.equals("sdk")
                || product.startsWith("sdk_")
                || product.contains("google_sdk")
                || product.contains("emulator")
                || product.contains("simulator");
    }

    private static String lower(String s) {
        // Null becomes "" so no test below can throw, and an empty string fails every startsWith,
        // contains and equals check used in verify.
        return s == null ? "" : s.toLowerCase();
    }
}
