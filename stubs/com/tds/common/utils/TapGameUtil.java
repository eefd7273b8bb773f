/* Stand-in for the TapSDK's TapTap app helpers (com.tds.common.utils.TapGameUtil). Not the real SDK. Whether
 * TapTap (package com.taptap) is installed is asked of PackageManager as com.global.sdk.util.CheckApkExist does.
 * The game's page and its review page are opened with an ACTION_VIEW intent through the activity: in the TapTap
 * app when it is installed, else (update only) on the TapTap web site. */
package com.tds.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TapGameUtil {
    private static final String TAPTAP_PACKAGE = "com.taptap";

    public static boolean isTapTapInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo(TAPTAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void updateGameAndFailToWebInTapTap(Activity activity, String appId) {
        if (isTapTapInstalled(activity)
                && view(activity, Uri.parse("taptap://taptap.com/app?app_id=" + appId), TAPTAP_PACKAGE)) {
            return;
        }
        view(activity, Uri.parse("https://www.taptap.cn/app/" + appId), null);
    }

    public static boolean openReviewInTapTap(Activity activity, String appId) {
        if (!isTapTapInstalled(activity)) {
            return false;
        }
        return view(activity, Uri.parse("taptap://taptap.com/review?app_id=" + appId), TAPTAP_PACKAGE);
    }

    private static boolean view(Activity activity, Uri uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
