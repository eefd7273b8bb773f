/*
 * Stores and reads app key-value data in the private "userData" SharedPreferences file through
 * static methods. init must run first because each method looks the file up through the saved
 * context. If it has not run, most methods catch the failure and return a default, but putBoolean
 * lets it propagate. Strings, JSONObject and Map values are all saved as strings, the latter two
 * as JSON text, and the typed getters parse them back, returning null or zero when the key is
 * missing or parsing fails. Writes use commit, so they finish before returning.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 临时数据储存，SharedDataUtil
 */
public class SharedDataUtil {
    private static Context _context;

    public static void init(Context context) {
        _context = context;
    }

    public static void set(String key, String value) {
        try {
            SharedPreferences.Editor settings = _context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
            settings.putString(key, value);
            settings.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value is stored as the text "null", which getJSONObject then fails to parse, so it
     * returns null.
     */
    public static void set(String key, JSONObject value) {
        set(key, String.valueOf(value));
    }

    public static void set(String key, Map value) {
        set(key, new Gson().toJson(value));
    }

    public static String get(String key) {
        try {
            SharedPreferences preferences = _context.getSharedPreferences("userData", Context.MODE_PRIVATE);
            // A missing key returns an empty string. A key written with putInt or putBoolean makes
            // getString throw ClassCastException, which also yields an empty string.
            return preferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void remove(String key) {
        try {
            SharedPreferences.Editor settings = _context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
            settings.remove(key);
            settings.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getJSONObject(String key) {
        try {
            String _value = get(key);
            if(null == _value || _value.equals("")){
                return null;
            }
            // 按json文本解析，嵌套的对象和数组仍是JSONObject/JSONArray
            return new JSONObject(_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map getMap(String key) {
        try {
            String _value = get(key);
            if(null == _value || _value.equals("")){
                return null;
            }
            // Gson reads JSON numbers into a plain Map as Double, so a stored 5 comes back as 5.0.
            return new Gson().fromJson(_value, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static long getLong(String key) {
        try {
            String value = _context.getSharedPreferences("userData", Context.MODE_PRIVATE).getString(key, "");
            // Reads the string form written by set. Text that is not a whole number, such as
            // "12.5", throws NumberFormatException and returns 0, the same as a missing key.
            if(!value.equals("")) {
                return Long.parseLong(value);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void putBoolean(String key, boolean value) {
        // Unlike the other writers this has no try block, so calling it before init throws.
        SharedPreferences.Editor settings = _context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
        settings.putBoolean(key, value);
        settings.commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        boolean value = false;
        try{
            value = _context.getSharedPreferences("userData", Context.MODE_PRIVATE).getBoolean(key, def);
        }catch (Exception e){
            value = def;
        }
        return value;
    }


    public static void putInt(String key, int value) {
        try {
            SharedPreferences.Editor settings = _context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
            // Failures here are dropped without logging.
            settings.putInt(key, value).commit();
        } catch (Exception e) {

        }
    }

    public static int getInt(String key, int defaultValue) {
        int value = 0;
        try{
            value = _context.getSharedPreferences("userData", Context.MODE_PRIVATE).getInt(key, defaultValue);
        }catch (Exception e){
            value = defaultValue;
        }
        return value;
    }


}
