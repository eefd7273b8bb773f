/* Stand-in for the TapSDK customer support (com.tds.tapsupport.TapSupport). Not the real SDK; it shows no page and
 * talks to no server. It keeps the sign-ins it is given, counts the support page openings, and answers a credential
 * sign-in on the main looper as the setting credentialAccepted says: LoginCallback.onComplete(true, null), or
 * onComplete(false, a ServerException) (default). */
package com.tds.tapsupport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tds.common.net.exception.ServerException;

public class TapSupport {
    public interface LoginCallback {
        void onComplete(boolean success, Throwable error);
    }

    /** What the service answers to loginWithTDSCredential: whether it accepts the credential. Default false. */
    public static boolean credentialAccepted = false;
    /** The id of the last anonymous sign-in, and the credential of the last TDS sign-in. */
    public static String anonymousId;
    public static String credential;
    /** How many times the support page was opened. */
    public static int openCount;

    /**
     * Both arguments are ignored here, whereas the real setConfig keeps the configuration for the
     * later support calls.
     */
    public static void setConfig(Context context, TapSupportConfig supportConfig) {
    }

    public static void loginAnonymously(String id) {
        anonymousId = id;
    }

    public static void loginWithTDSCredential(String tdsCredential, final LoginCallback callback) {
        credential = tdsCredential;
        final boolean accepted = credentialAccepted;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    callback.onComplete(true, null);
                } else {
                    callback.onComplete(false, new ServerException("{\"numCode\":401,\"error\":\"refused\"}"));
                }
            }
        });
    }

    public static void openSupportView() {
        openCount++;
    }
}
