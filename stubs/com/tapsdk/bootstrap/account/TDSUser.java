/* Stand-in for the TapSDK's account (com.tapsdk.bootstrap.account.TDSUser). Not the real SDK; it talks to no
 * server and opens no TapTap page. The player's answer on the TapTap sign-in page is the setting loginDecision
 * (default CANCEL); an approved sign-in makes the account from the user* settings, sets it as the current user
 * and sets TapLoginHelper's profile. Callbacks come on the main looper. */
package com.tapsdk.bootstrap.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.tds.common.net.exception.ServerException;

import cn.leancloud.json.JSONObject;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class TDSUser {
    public static final int APPROVE = 0;
    public static final int CANCEL = 1;
    public static final int ERROR = 2;

    /** The code of a cancelled sign-in. */
    private static final int CANCEL_CODE = 36869;

    /** What the player / the service decides for a sign-in (TapTap page or auth data): APPROVE, CANCEL (default), ERROR. */
    public static int loginDecision = CANCEL;
    /** The TapError code of a failed (ERROR) sign-in. */
    public static int loginErrorCode = -1;

    /** The account an approved sign-in hands back. */
    public static String userObjectId;
    public static String userNickname;
    public static String userAvatar = "";
    public static String userSessionToken;
    /** The TapTap profile an approved TapTap sign-in hands back. */
    public static String userOpenid;
    public static String userUnionid;
    /** The identityToken retrieveShortTokenInBackground hands back for the current user's session token. */
    public static String identityToken;

    private static TDSUser current;

    private String objectId;
    private String sessionToken;
    private final Map<String, Object> data = new HashMap<String, Object>();

    public TDSUser() {
    }

    public static TDSUser currentUser() {
        return current;
    }

    public static TDSUser getCurrentUser() {
        return current;
    }

    public static void logOut() {
        current = null;
        TapLoginHelper.currentProfile = null;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Only "nickname" and "avatar" can be found here, and only as fill() stored them, whereas a
     * signed-in TDSUser from LeanCloud answers get for any field the server returned.
     */
    public Object get(String key) {
        return data.get(key);
    }

    private void fill() {
        objectId = userObjectId;
        sessionToken = userSessionToken;
        data.put("nickname", userNickname);
        data.put("avatar", userAvatar);
    }

    private static TapError refusal(int decision) {
        if (decision == ERROR) {
            return new TapError(loginErrorCode, "login failed");
        }
        return new TapError(CANCEL_CODE, "login cancelled");
    }

    /**
     * The activity and the permissions are ignored here, whereas the real loginWithTapTap uses
     * them to start TapTap's authorization for the asked scopes.
     */
    public static void loginWithTapTap(Activity activity, final Callback<TDSUser> callback, String... permissions) {
        final int decision = loginDecision;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (decision != APPROVE) {
                    callback.onFail(refusal(decision));
                    return;
                }
                TDSUser user = new TDSUser();
                user.fill();
                current = user;
                TapLoginHelper.currentProfile = new Profile(userOpenid, userUnionid);
                callback.onSuccess(user);
            }
        });
    }

    /**
     * authData and platform are ignored here, and the outcome rests only on loginDecision, whereas
     * LeanCloud's loginWithAuthData sends them to the server, which signs the user in by them.
     */
    public static <T extends TDSUser> Observable<T> loginWithAuthData(Class<T> clazz, Map<String, Object> authData, String platform) {
        if (loginDecision != APPROVE) {
            return Observable.error(refusal(loginDecision));
        }
        T user;
        try {
            user = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return Observable.error(e);
        }
        ((TDSUser) user).fill();
        current = user;
        return Observable.just(user);
    }

    public static Observable<JSONObject> retrieveShortTokenInBackground(String sessionToken) {
        if (current == null || sessionToken == null || !sessionToken.equals(current.sessionToken)) {
            return Observable.error(new ServerException("{\"numCode\":211,\"error\":\"invalid session token\"}"));
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("identityToken", identityToken);
        return Observable.just(JSONObject.Builder.create(map));
    }
}
