/* Stand-in for the TapSDK's start-up (com.tapsdk.bootstrap.TapBootstrap): init does nothing, there is no
 * server here. Not the real SDK. */
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    public static void init(Activity activity, TapConfig tapConfig) {
    }
}
