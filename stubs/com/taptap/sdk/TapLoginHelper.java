/* Stand-in for the TapTap sign-in helper (com.taptap.sdk.TapLoginHelper): holds the profile of the player signed
 * in through TDSUser.loginWithTapTap, and answers the test-qualification check from a setting, on the main
 * looper. Not the real SDK; it talks to no server. */
package com.taptap.sdk;

import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.net.Api;

public class TapLoginHelper {
    /** The signed-in player's profile; set by TDSUser's sign-in, cleared by TDSUser.logOut(). */
    public static Profile currentProfile;

    /** What the service answers to getTestQualification: whether this account may play the test. Default false. */
    public static boolean testQualified = false;

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Here onError is never called, whereas the real check asks a server and can fail.
     */
    public static void getTestQualification(final Api.ApiCallback<Boolean> callback) {
        final boolean answer = testQualified;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(answer);
            }
        });
    }
}
