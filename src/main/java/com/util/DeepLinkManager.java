/*
 * Both entry points run the same readQuery. It remembers the last intent it saw by reference and
 * copies a non-empty URI query into the shared game data.
 */
package com.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Puts the query of the deep link that started or resumed MainActivity (e.g. "a=1&b=2" of
 * "homeland://open?a=1&b=2") into DataMode.gameRunParames. The login reply hands it to the game as
 * app_url_query once and clears it. An intent is read only once, so a resume does not bring back
 * a query the game has already had.
 */
public class DeepLinkManager {
    private static final String TAG = "DeepLinkManager";
    private static Intent handledIntent;

    public static void init(Activity activity) {
        readQuery(activity.getIntent());
    }

    public static void onResume(Activity activity) {
        readQuery(activity.getIntent());
    }

    private static void readQuery(Intent intent) {
        // Intents are compared by reference, so only a different Intent object is read again, even
        // if it carries the same link.
        if (intent == null || intent == handledIntent) {
            return;
        }
        handledIntent = intent;
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String query = data.getQuery();
        // An empty or absent query leaves the previous value in place rather than clearing it.
        if (query != null && !query.equals("")) {
            DataMode.gameRunParames = query;
            Log.d(TAG, "gameRunParames=" + query);
        }
    }
}
