/* Stand-in for the TapTap share SDK's checks (com.taptapshare.TapTapShareUtil). Not the real SDK. Whether TapTap
 * (package com.taptap) is installed is asked of PackageManager as com.global.sdk.util.CheckApkExist does; an
 * installed TapTap counts as able to share. Also holds the share settings and record (see TapTapShare). */
package com.taptapshare;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TapTapShareUtil {
    private static final String TAPTAP_PACKAGE = "com.taptap";

    /** What share(Activity) returns: 0 = TapTap took the share; anything else = it failed. Default -1. */
    public static int shareResult = -1;
    /** Every share handed to TapTap, in order. */
    public static final List<TapTapShare> shared = new ArrayList<TapTapShare>();

    public static boolean checkTapTapInstall(Context context) {
        try {
            context.getPackageManager().getApplicationInfo(TAPTAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkTapTapSupportShare(Context context) {
        return checkTapTapInstall(context);
    }
}
