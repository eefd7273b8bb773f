/* Stand-in for the TapSDK customer support (com.tds.tapsupport.TapSupport). Not the real SDK; it shows no page and
 * talks to no server. It keeps the settings and the sign-ins it is given, counts the support page openings, and
 * accepts every credential sign-in (LoginCallback.onComplete(true, null) on the main looper). */
package com.tds.tapsupport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapSupport {
    public interface LoginCallback {
        void onComplete(boolean success, Throwable error);
    }

    public static TapSupportConfig config;
    /** The id of the last anonymous sign-in, and the credential of the last TDS sign-in. */
    public static String anonymousId;
    public static String credential;
    /** How many times the support page was opened. */
    public static int openCount;

    public static void setConfig(Context context, TapSupportConfig supportConfig) {
        config = supportConfig;
    }

    public static void loginAnonymously(String id) {
        anonymousId = id;
    }

    public static void loginWithTDSCredential(String tdsCredential, final LoginCallback callback) {
        credential = tdsCredential;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(true, null);
            }
        });
    }

    public static void openSupportView() {
        openCount++;
    }
}
