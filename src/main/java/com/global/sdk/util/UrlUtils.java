package com.global.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.util.PackageUtil;

/**
 * 打开其他应用：deep link，应用商店详情页
 */
public class UrlUtils {
    private static final String TAG = "UrlUtils";

    /**
     * Opens a deep link (e.g. "hykb://...") in the app that handles it.
     */
    public static void launchApp(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        start(intent);
    }

    /**
     * Opens this app's page in the given store app.
     *
     * @param marketPkg the store's package, e.g. "com.android.vending"; null or "" lets the
     *                  system choose a store
     */
    public static void launchAppDetail(String marketPkg) {
        Uri uri = Uri.parse("market://details?id=" + PackageUtil.context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without setPackage, the system picks among the apps that handle market links.
        if (marketPkg != null && !marketPkg.equals("")) {
            intent.setPackage(marketPkg);
        }
        start(intent);
    }

    /**
     * Opens this app's page in the default store.
     */
    public static void launchAppDetail() {
        launchAppDetail(null);
    }

    /**
     * Started from the Application context, so the intent gets FLAG_ACTIVITY_NEW_TASK. A missing
     * app is only logged.
     */
    private static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PackageUtil.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SDKLog.e(TAG, "no app for " + intent.getData(), e);
        }
    }
}
