/* Stand-in for the Mintegral SDK's SettingsStore (com.mbridge.msdk.foundation.tools): a plain key/value
 * store whose values tests put into `values`; an absent key answers the caller's default. Not the real SDK. */
package com.mbridge.msdk.foundation.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsStore {
    /** The stored settings (empty by default). */
    public static final Map<String, Boolean> values = new ConcurrentHashMap<>();

    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
