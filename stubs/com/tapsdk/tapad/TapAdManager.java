/* Stand-in for the TapTap TapADN ad SDK's TapAdManager (com.tapsdk.tapad): hands out TapAdNative loaders.
 * Not the real SDK. */
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();

    public static TapAdManager get() {
        return INSTANCE;
    }

    public TapAdNative createAdNative(Context context) {
        return new TapAdNative();
    }
}
