/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): creates the IWBAPI and plays the Weibo share page.
 * Not the real SDK; nothing leaves the device.
 *
 * registerApp posts listener.onInitSuccess to the main looper. shareMessage keeps the message (lastMessage) and
 * opens Weibo's share page for a result: activity.startActivityForResult(intent with ACTION_SHARE, package
 * com.sina.weibo, REQUEST_CODE). Nothing is launched for real; the page's return is the host's part. Under
 * Robolectric: ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult(); then
 * shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, null) reaches the activity's onActivityResult,
 * whose doResultIntent answers the callback from the setting shareResult (read at that moment):
 * RESULT_COMPLETE -> onComplete, RESULT_ERROR -> onError, RESULT_CANCEL (default) -> onCancel. */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    private static final String TAG = "WBAPIFactory";

    public static final int RESULT_COMPLETE = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_CANCEL = 2;

    /** How the player ends a share: RESULT_COMPLETE, RESULT_ERROR or RESULT_CANCEL (default). */
    public static volatile int shareResult = RESULT_CANCEL;
    /** The last message handed to shareMessage. */
    public static volatile WeiboMultiMessage lastMessage;

    /** The intent shareMessage opens for a result. */
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.stand_in.SHARE";
    public static final int REQUEST_CODE = 10001;

    public static IWBAPI createWBAPI(Context context) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWBAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo, final SdkListener listener) {
            Log.d(TAG, "registerApp " + authInfo.getAppKey());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitSuccess();
                }
            });
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                context.getPackageManager().getApplicationInfo("com.sina.weibo", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            lastMessage = message;
            Log.d(TAG, "shareMessage clientOnly=" + clientOnly);
            Intent intent = new Intent(ACTION_SHARE);
            intent.setPackage("com.sina.weibo");
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            int result = shareResult;
            if (result == RESULT_COMPLETE) {
                callback.onComplete();
            } else if (result == RESULT_ERROR) {
                callback.onError(new UiError(-1, "share failed", null));
            } else {
                callback.onCancel();
            }
        }
    }
}
