/*
 * Returns UI strings either unchanged or swapped for a traditional-Chinese counterpart from a
 * small fixed table. The choice comes from a stored setting, which defaults to 1 on the TW
 * channel, and is read once on first use.
 */
package com.util;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private final String TAG = "Language";
    private static Map<String, String> map;
    public static int value;

    private static void init() {
        // A non-null map means the setting was already read, so later changes to the stored value
        // are not seen.
        if (map != null) return;
        map = new HashMap<>();
        // 0默认,1繁体
        value = SharedDataUtil.getInt("global_lang", PackageUtil.isChannelTW() ? 1 : 0);
        if (value == 0) {
            return;
        } else {
            map.put("联网失败，请检查设置网络是否开启。", "聯網失敗，請檢查設定網路是否開啟。");
            map.put("再按一次退出游戏", "再按一次退出遊戲");
        }
    }

    public static String g(String text) {
        init();
        if (value == 0) {
            return text;
        }
        String temp = text;
        // Text missing from the table is returned unchanged.
        if (map.containsKey(text)) {
            temp = map.get(text);
        }
        return temp;
    }

    public static String g(int resID) {
        String text = PackageUtil.context.getString(resID);
        return g(text);
    }
}
