/* Stand-in for the TapSDK anti-addiction UI (com.tapsdk.antiaddictionui.AntiAddictionUIKit). Not the real SDK;
 * it shows no page and talks to no server. init keeps the callback; startup answers it on the main looper with
 * the event in the setting startupEvent (default 1000: the player may not play now); getAgeRange gives the
 * setting ageRange; enterGame / leaveGame / exit / startup / submitPayResult are recorded in calls; a pay report
 * is answered on the main looper as the setting payReportAccepted says: onSuccess, or onError (default). */
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;
import com.tds.common.net.exception.ServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AntiAddictionUIKit {
    /** The event startup answers: 500 may play, 1000 must leave (default), 1001 switch account, 9002 start again. */
    public static int startupEvent = 1000;
    /** The age range getAgeRange gives (-1 unknown, else the lower bound of the player's age range). Default -1. */
    public static int ageRange = -1;
    /** What the service answers to submitPayResult: whether it accepts the pay report. Default false. */
    public static boolean payReportAccepted = false;

    /** The callback init was given. */
    public static AntiAddictionUICallback callback;
    /** The user id of the last startup. */
    public static String startupUserId;
    /** Every call in order: "startup", "enterGame", "leaveGame", "exit", "submitPayResult:<amount>". */
    public static final List<String> calls = new ArrayList<String>();

    public static void init(Activity activity, Config config, AntiAddictionUICallback callback) {
        AntiAddictionUIKit.callback = callback;
    }

    public static int getAgeRange() {
        return ageRange;
    }

    public static void startup(Activity activity, String userId, boolean isTapUser) {
        startupUserId = userId;
        calls.add("startup");
        final AntiAddictionUICallback cb = callback;
        if (cb == null) {
            return;
        }
        final int event = startupEvent;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onCallback(event, new HashMap<String, Object>());
            }
        });
    }

    public static void enterGame() {
        calls.add("enterGame");
    }

    public static void leaveGame() {
        calls.add("leaveGame");
    }

    public static void exit() {
        calls.add("exit");
    }

    public static void submitPayResult(long amount, final Callback<SubmitPayResult> callback) {
        calls.add("submitPayResult:" + amount);
        final boolean accepted = payReportAccepted;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    callback.onSuccess(new SubmitPayResult());
                } else {
                    callback.onError(new ServerException("{\"numCode\":403,\"error\":\"pay report refused\"}"));
                }
            }
        });
    }
}
