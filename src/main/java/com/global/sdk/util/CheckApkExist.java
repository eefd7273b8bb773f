/*
 * Checks whether a given app package is installed and maps a set of known package names to short
 * labels. checkExist calls checkApkExist first and returns "" when the package is absent.
 * Otherwise it compares the name against the static fields in order and returns "" for a package
 * it has no label for.
 */
package com.global.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class CheckApkExist {
    public static final String TAG = CheckApkExist.class.getSimpleName();
    /**
     * These are the package names checkExist compares against; pkgNmae_hykb and the four names
     * below have no label there, so they give "" even when installed.
     */
    public static String pkgNmae_tap = "com.taptap", pkgNmae_weixin = "com.tencent.mm", pkgNmae_zfb = "com.eg.android.AlipayGphone",
            pkgNmae_weibo = "com.sina.weibo", pkgNmae_qq = "com.tencent.mobileqq", pkgNmae_xhs = "com.xingin.xhs",
            pkgNmae_douyin = "com.ss.android.ugc.aweme",pkgNmae_douyinJi = "com.ss.android.ugc.aweme.lite", pkgNmae_hykb = "com.xmcy.hykb";
    public static String facebookPkgName = "com.facebook.katana";
    public static String twitterPkgName = "com.twitter.android";
    public static String instagramPkgName = "com.instagram.android";
    public static String linePkgName = "jp.naver.line.android";

    // 当前 id 的地址是不是存在
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without querying PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // Flags 0: only installed apps match, not ones uninstalled with their data kept.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            0);
            Log.e(TAG, info.toString());
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    // 根据id 地址判断是否存在app
    public static String checkExist(Context context, String pkgName) {
        if (!checkApkExist(context, pkgName))
            return "";
        if (pkgName.equals(pkgNmae_weixin))
            return "Weixin";
        else if (pkgName.equals(pkgNmae_tap))
            return "Tap";
        else if (pkgName.equals(pkgNmae_zfb))
            return "ZhiFuBao";
        else if (pkgName.equals(pkgNmae_weibo))
            return "Weibo";
        else if (pkgName.equals(pkgNmae_qq))
            return "QQ";
        else if (pkgName.equals(pkgNmae_xhs))
            return "Xhs";
        else if (pkgName.equals(pkgNmae_douyin))
            return "Douyin";
        else if (pkgName.equals(pkgNmae_douyinJi))
            return "DouyinJi";
        else
            return "";
    }
}
