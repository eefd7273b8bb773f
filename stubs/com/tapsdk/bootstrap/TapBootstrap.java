/* Stand-in for the TapSDK's start-up (com.tapsdk.bootstrap.TapBootstrap): init only keeps the settings it is
 * given, so tests can read them. Not the real SDK; it talks to no server. */
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    /** The settings of the last init, null before it. */
    public static TapConfig config;

    public static void init(Activity activity, TapConfig tapConfig) {
        config = tapConfig;
    }
}
