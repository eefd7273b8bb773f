/*
 * Static lookups of this app's own package data through PackageManager. Channel checks compare the
 * UMENG_CHANNEL manifest meta-data string against fixed names. The version and label helpers read
 * PackageInfo or ApplicationInfo. Most lookups that throw return "" or 0 instead of propagating.
 */
package com.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    /**
     * Used by every no-argument method, so it must be assigned first. If it is still null,
     * getMetaData catches the resulting exception, so getChannel() returns "" and every isChannel*
     * check returns false.
     */
    public static Application context;

    public static boolean isChannel(String channel){
        // getChannel never returns null, because Bundle.getString with a default falls back to "",
        // so equals here cannot throw.
        return getChannel(context).equals(channel);
    }
    public static boolean isChannel(String[] channel){
        // A null array throws at channel.length, an empty array gives false, and a null element
        // just fails to match.
        String now =getChannel(context);

        for (int i = 0; i < channel.length; i++) {
            if (now.equals(channel[i])) {
                return true;
            }
        }

        return false;
    }
    public static boolean isChannel_phone(){
        // Each check re-reads the manifest meta-data, so this may perform up to six lookups before
        // returning.
        return (isChannelXMi() || isChannelHWei() || isChannelOppo() || isChannelVivo() || isChannelSamsung() || isChannelHonor());
    }
    public static boolean isChannelXMi(){
        return getChannel(context).equals("xmi");
    }
    public static boolean isChannelHWei(){
        return getChannel(context).equals("hwei");
    }
    public static boolean isChannelOppo(){
        return getChannel(context).equals("oppo");
    }
    public static boolean isChannelVivo(){
        return getChannel(context).equals("vivo");
    }
    public static boolean isChannelSamsung(){
        return getChannel(context).equals("samsung");
    }
    public static boolean isChannelHonor(){
        return getChannel(context).equals("honor");
    }

    public static boolean isChannelKuaibao(){
        return getChannel(context).equals("kuaibao");
    }


    public static boolean isChannelTap(){ return isChannelTap(context); }
    public static boolean isChannelTap(Context context){
        String channel = getChannel(context);
        return channel.equals("ctap") || channel.equals("tapcps");
    }

    public static boolean isChannelTW() {
        return getChannel(context).equals("tw");
    }

    public static boolean isChannelXinMa(){ return isChannelXinMa(context); }
    public static boolean isChannelXinMa(Context context){
        String channel = getChannel(context);
        // "tw" counts here too, so any channel for which isChannelTW is true also makes
        // isChannelXinMa true.
        return channel.equals("xinma") || channel.equals("tw");
    }

    public static String getChannel(){ return getChannel(context); }
    public static String getChannel(Context context){return getMetaData(context, "UMENG_CHANNEL");}
    /**
     * Returns "" when the lookup throws, the app has no meta-data, or the key is absent or not
     * stored as a string.
     */
    public static String getMetaData(Context context, String key) {
        String resultData = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                resultData = applicationInfo.metaData.getString(key, "");
            }

        } catch (Exception e) {
        }
        return resultData;
    }

    public static String getVersionName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName() , 0).versionName;
        } catch (Exception e){
            return "";
        }
    }

    public static String getAppName(Context context){
        try {
            PackageManager pm = context.getPackageManager();
            // Concatenating "" turns the CharSequence label into a String.
            return pm.getApplicationLabel(context.getApplicationInfo())+"";
        }catch (Exception e){
            return "";
        }
    }

    public static int getVersionCode(Context context){
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * pack may name any installed package. If it is not installed, the NameNotFoundException is
     * caught and 0 is returned, so 0 means absent or failed.
     */
    public static int getVersionCode(Context context, String pack){
        try {
            return   context.getPackageManager().getPackageInfo(pack , 0).versionCode;
        } catch (Exception e){
            return 0;
        }
    }

    public static int appTime(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            long s = info.firstInstallTime;
            long f = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
