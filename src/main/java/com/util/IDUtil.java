/*
 * Builds device identifiers and a device description. getIDArr collects the Android ID, the IMEI
 * (falling back to the MEID) and the SIM serial. Each value stays empty if reading it throws.
 * getID joins the three and hashes them with md5. init must supply a Context first, because both
 * identifier methods read the static context.
 */
package com.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;

public class IDUtil {

    private static final String TAG = "ContentValues";

    /**
     * Shared by all static methods and set only through init.
     */
    public static Context context = null;

    public static void init(Context _context) {
        context = _context;
    }

    public static String getID() {
        String[] idArr = getIDArr();
        // Concatenation turns a null part into the text "null", so the hash still has input to
        // work on.
        String id = idArr[0] + idArr[1] + idArr[2];
        return md5(id);
    }

    public static String[] getIDArr() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String ID = "";
        String IMEI = "";
        String iccid = "";
        try {
            ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.d(TAG, e.toString() + "---1");
        }

        try {
            // If getDeviceId throws, getImei is tried, then getMeid. Whatever fails last leaves
            // IMEI as an empty string.
            IMEI = tm.getDeviceId();
        } catch (Exception e) {
            Log.d(TAG, e.toString() + "---2");
            try {
                IMEI = tm.getImei();
            } catch (Exception e1) {
                Log.d(TAG, e1.toString() + "---22");
                try {
                    IMEI = tm.getMeid();
                } catch (Exception e2) {
                    Log.d(TAG, e2.toString() + "---23");
                }
            }
        }
        try {
            iccid = tm.getSimSerialNumber();
        } catch (Exception e) {
            Log.d(TAG, e.toString() + "---3");
        }

        Log.d(TAG, "---ID:" + ID + "+" + IMEI + "+" + iccid);
        return new String[]{ID, IMEI, iccid};
    }

    /**
     * Joins twelve Build fields, each followed by '#', so the result ends with a '#'.
     */
    public static String getDeviceInfo() {
        String str = "";
        str += Build.BOARD + "#";
        str += Build.BRAND + "#";
        str += Build.DEVICE + "#";
        str += Build.DISPLAY + "#";
        str += Build.HOST + "#";
        str += Build.ID + "#";
        str += Build.MANUFACTURER + "#";
        str += Build.MODEL + "#";
        str += Build.PRODUCT + "#";
        str += Build.TAGS + "#";
        str += Build.TYPE + "#";
        str += Build.USER + "#";
        return str;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * MD5加密函数
     *
     * @param str 待加密的string
     * @return 加密后的string
     */
    public static String md5(String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string when no MD5 implementation is available.
            return "";
        }

        // getBytes uses the platform default charset.
        digest.update(str.getBytes());
        byte[] messageDigest = digest.digest();// 得到一个16位长度的byte[]
        StringBuilder hexString = new StringBuilder();
        // 字节数组转换为 十六进制 数
        for (byte aMessageDigest : messageDigest) {
            // Masking with 0xFF keeps the byte unsigned: -1 becomes "ff", and 10 becomes "a",
            // which is padded to "0a". That gives 2 hex characters per byte and 32 in total for
            // the 16-byte digest.
            String shaHex = Integer.toHexString(aMessageDigest & 0xFF);
            if (shaHex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(shaHex);
        }
        return hexString.toString();
    }

}
