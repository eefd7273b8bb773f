/*
 * Checks the bridge calls that show UI for the game: a modal dialog, a toast tip, in-app pages and
 * external browser links, and a floating video. The video reports its end or an error back through
 * nativeSendJS, and hiding it sends no report. Every test starts the app with consent stored, and
 * playVideo and lastPlayVideo pair a play request with the report it produces.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.VideoView;
import com.acngmhzc.gp.R;
import com.common.WebDetailActivity;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** J8: the game's modal, tips, pages and the floating video. */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    /**
     * Taking the next started activity removes it from the queue, so a null here means nothing new
     * was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void modalTipsAndPagesShowWhatTheGameAsks() throws Exception {
        Game.startAgreed();
        // The payload is JSON with title and content fields; the modal shows them with a single
        // positive button.
        Game.call("showModal", "{\"title\":\"公告\",\"content\":\"维护中\"}");
        AlertDialog modal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(modal.isShowing());
        assertEquals("公告", shadowOf(modal).getTitle().toString());
        assertEquals("维护中", shadowOf(modal).getMessage().toString());
        assertEquals("确定", modal.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        Game.call("showTips", "已领取");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());

        // An absolute URL reaches WebDetailActivity unchanged, while the relative path below is
        // resolved under the app's game asset folder.
        Game.call("openUrl", "https://news.example/a.html");
        Intent page = started();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://news.example/a.html", page.getStringExtra(WebDetailActivity.EXTRA_URL));
        Game.call("openUrl", "help/b.html");
        assertEquals("file:///android_asset/game/help/b.html", started().getStringExtra(WebDetailActivity.EXTRA_URL));

        String url = "https://bbs.example/t/1";
        // The view intent is sent only when something resolves it, so nothing starts until a
        // browser is registered for that URL; after that, a plain ACTION_VIEW carries the URL.
        Game.call("doOpenURLbyWeb", url);
        assertNull(started()); // no browser: nothing opens
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        Game.call("doOpenURLbyWeb", url);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    /**
     * stat 1 starts playback, with x, y, width and height in dp. The VideoView is looked up in the
     * newest dialog, which holds the floating player.
     */
    private static ShadowVideoView playVideo() {
        Game.call("playVideo", "{\"stat\":1,\"url\":\"https://cdn.example/v.mp4\",\"x\":10,\"y\":20,\"width\":160,\"height\":90}");
        return shadowOf((VideoView) ShadowDialog.getLatestDialog().findViewById(R.id.videoView));
    }

    /** The value of the last nativeSendJS message, which must be a playVideo one. */
    private static Object lastPlayVideo() {
        // Game.last gives the last message sent under that name as a map with key and value
        // fields.
        Map<?, ?> last = Game.last("nativeSendJS");
        assertEquals("playVideo", last.get("key"));
        return last.get("value");
    }

    @Test
    public void playVideoFloatsAtItsPlaceAndReportsEndErrorOrHides() throws Exception {
        MainActivity main = Game.startAgreed();
        // Placement is in pixels: each dp value is multiplied by density and cut to an int. At
        // density 1.5, for example, x 10 becomes 15 and width 160 becomes 240.
        float density = main.getResources().getDisplayMetrics().density;
        ShadowVideoView video = playVideo();
        Dialog floating = ShadowDialog.getLatestDialog();
        assertTrue(floating.isShowing());
        assertEquals("https://cdn.example/v.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        WindowManager.LayoutParams place = floating.getWindow().getAttributes();
        assertEquals(Gravity.LEFT | Gravity.TOP, place.gravity);
        assertEquals((int) (10 * density), place.x);
        assertEquals((int) (20 * density), place.y);
        assertEquals((int) (160 * density), place.width);
        assertEquals((int) (90 * density), place.height);

        // Completion hides the dialog and reports status 1; an error, below, hides it and reports
        // status 0.
        video.getOnCompletionListener().onCompletion(null);
        assertFalse(floating.isShowing());
        assertEquals("{\"status\":1}", lastPlayVideo());

        video = playVideo();
        video.getOnErrorListener().onError(null, 1, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("{\"status\":0}", lastPlayVideo());

        video = playVideo();
        // stat 0 hides and suspends the video without any report, which is why only two playVideo
        // messages were sent over three plays.
        Game.call("playVideo", "{\"stat\":0}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ShadowVideoView.SUSPEND, video.getCurrentVideoState());
        assertEquals(2, Game.sent("nativeSendJS").stream().filter(m -> m.contains("playVideo")).count());
    }
}
