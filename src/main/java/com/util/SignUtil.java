/*
 * Computes a file's MD5 digest by streaming it in 8 KB chunks and formats the result in the
 * requested radix.
 */
package com.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SignUtil {
    private static final String TAG = "SignUtil";

    /**
     * MD5 of the file as new BigInteger(1, digest).toString(radix): lower case, leading zeros
     * dropped. null when the file is missing or cannot be read.
     */
    public static String getFileMD5s(File file, int radix) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // A read may fill only part of the buffer, so only its first len bytes are fed to the
            // digest.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes the digest read as a positive number; with radix 16, a digest whose
            // first byte is 0x0a yields 31 characters instead of 32.
            return new BigInteger(1, digest.digest()).toString(radix);
        } catch (Exception e) {
            Log.e(TAG, "getFileMD5s: " + e.toString());
            return null;
        } finally {
            // The stream is closed on every path; a failing close is only logged and does not
            // change the value already being returned.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e(TAG, "getFileMD5s: " + e.toString());
                }
            }
        }
    }
}
