/* Stand-in for the TapTap TapADN ad SDK's TapAdSdk (com.tapsdk.tapad): init only records its arguments.
 * Not the real SDK. */
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {
    /** Arguments of the last init call (null until then). */
    public static volatile Context initContext;
    public static volatile TapAdConfig initConfig;

    public static void init(Context context, TapAdConfig config) {
        initContext = context;
        initConfig = config;
    }
}
