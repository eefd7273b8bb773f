/* Stand-in for the TapTap TapADN ad SDK's TapAdSdk (com.tapsdk.tapad): init does nothing, there is no ad server
 * here. Not the real SDK. */
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {
    public static void init(Context context, TapAdConfig config) {
    }
}
