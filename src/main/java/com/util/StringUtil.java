/*
 * Small helpers: writing lines to a log file in the app's private files folder, and turning
 * loosely typed parsed JSON values into an int.
 */
package com.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class StringUtil {
    private static final String TAG = "StringUtil";
    /** The log file in the app's files dir. */
    public static final String LOG_FILE = "game_log.txt";

    /** Writes one line (text + "\n") to the log file; append false starts the file again. */
    public static void writeTxt(Context context, String text, boolean append) {
        File file = new File(context.getFilesDir(), LOG_FILE);
        FileOutputStream fos = null;
        try {
            // append true adds to the end and false truncates; a missing file is created. Errors
            // are only logged and never reach the caller.
            fos = new FileOutputStream(file, append);
            fos.write((text + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "writeTxt: " + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Log.e(TAG, "writeTxt: " + e.toString());
                }
            }
        }
    }

    /** A Gson number (Double), any Number or a numeric string as int; anything else gives def. */
    public static int getValue(Object value, int def) {
        // intValue truncates toward zero: Double 3.9 gives 3 and -2.5 gives -2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Parsing as double first lets "12.7" give 12 and " 5 " give 5; "abc" and "" fall
                // back to def. null matches neither instanceof test, so it also returns def.
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }
}
