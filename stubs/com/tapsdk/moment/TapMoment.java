/* Stand-in for the TapTap community page (com.tapsdk.moment.TapMoment). Not the real SDK; it shows no page.
 * open / directlyOpen record what was asked and answer the kept callback with 30000 (opened); close() is what a
 * test calls when the player closes the page: it answers 30100 (closed). publish records the post and answers
 * the code in the setting publishResult (10000 posted, 10100 failed, 10200 cancelled = default). Answers come
 * on the main looper. */
package com.tapsdk.moment;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class TapMoment {
    public static final int ORIENTATION_DEFAULT = -1;
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    private static final int CALLBACK_CODE_MOMENT_APPEAR = 30000;
    private static final int CALLBACK_CODE_MOMENT_DISAPPEAR = 30100;

    public interface TapMomentCallback {
        void onCallback(int code, String msg);
    }

    /** What the player's post ends with: 10000, 10100 or 10200 (cancelled, default). */
    public static int publishResult = 10200;

    public static TapMomentCallback callback;
    /** Whether the page is open (between open / directlyOpen and close()). */
    public static boolean isOpen;
    /** The orientation of the last open / directlyOpen / publish. */
    public static int lastOrientation;
    /** The page and extras of the last directlyOpen (page null after a plain open). */
    public static String lastPage;
    public static Map<String, String> lastExtras;
    /** The last post: its image paths and its text. */
    public static String[] lastPublishImages;
    public static String lastPublishContent;

    public static void setCallback(TapMomentCallback momentCallback) {
        callback = momentCallback;
    }

    public static void open(int orientation) {
        lastOrientation = orientation;
        lastPage = null;
        lastExtras = null;
        isOpen = true;
        answer(CALLBACK_CODE_MOMENT_APPEAR, "moment opened");
    }

    public static void directlyOpen(int orientation, String page, Map<String, String> extras) {
        lastOrientation = orientation;
        lastPage = page;
        lastExtras = extras;
        isOpen = true;
        answer(CALLBACK_CODE_MOMENT_APPEAR, "moment opened");
    }

    /** The player closes the page (for tests). */
    public static void close() {
        isOpen = false;
        answer(CALLBACK_CODE_MOMENT_DISAPPEAR, "moment closed");
    }

    public static void publish(int orientation, String[] imagePaths, String content) {
        lastOrientation = orientation;
        lastPublishImages = imagePaths;
        lastPublishContent = content;
        answer(publishResult, "publish result");
    }

    private static void answer(final int code, final String msg) {
        final TapMomentCallback cb = callback;
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onCallback(code, msg);
            }
        });
    }
}
