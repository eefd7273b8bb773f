/*
 * Feeds the game's "shareImageByBase64" call with platform 7 and checks where the image goes. Once
 * updateVersion sets taptap_close_rep, the image goes to a Moment post. Otherwise it goes to
 * TapTapShareUtil when the com.taptap package is installed, or a browser opens the openurl when it
 * is not. Replies to the game are read through Game.values. tearDown restores the publish and
 * share results, the close flag and GMSDK.shareState, since these statics outlive each test.
 */
package com.common.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.global.sdk.GMSDK;
import com.ixrevo.main.Game;
import com.ixrevo.main.MainActivity;
import com.tapsdk.moment.TapMoment;
import com.taptapshare.TapTapShare;
import com.taptapshare.TapTapShareUtil;
import com.util.DataMode;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J21: an image from the game shared to TapTap (Moment post or TapTap share), the result sent back. */
@RunWith(RobolectricTestRunner.class)
public class TapTapShareTest {
    /** A 1x1 PNG. */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    /**
     * Platform 7 with the image, a fallback link, the text, and the hashtag and group label ids
     * that end up on the TapTapShare.
     */
    private static final String SHARE = "{\"platform\":7,\"base64\":\"" + PNG
            + "\",\"openurl\":\"https://game.example/s\",\"content\":\"来玩\",\"tag_actid\":\"h1\",\"labelid\":\"g1\"}";

    @After
    public void tearDown() {
        // Each static goes back to the value the other tests start from.
        TapMoment.publishResult = 10200;
        TapTapShareUtil.shareResult = -1;
        TapTapShareUtil.shared.clear();
        DataMode.TAPTAP_CloseRep = false;
        GMSDK.shareState = 0;
    }

    @Test
    public void momentPostAnswersTheGame() throws Exception {
        Game.startAgreed();
        // taptap_close_rep true switches this test's shares to the Moment path; tearDown clears
        // DataMode.TAPTAP_CloseRep afterwards.
        Game.call("updateVersion", "{\"taptap_close_rep\":true}");
        // One publish per result code; the game gets exactly one reply each, "1", "2" and "3" in
        // this order.
        for (int code : new int[] {10000, 10100, 10200}) {
            TapMoment.publishResult = code;
            Game.call("shareImageByBase64", SHARE);
        }
        assertEquals(List.of("1", "2", "3"), Game.values("shareImageByBase64"));
        assertEquals("来玩", TapMoment.lastPublishContent);
        // The decoded image is saved under DCIM/gamephoto/ before its path is handed to the post.
        assertTrue(TapMoment.lastPublishImages[0].contains("DCIM/gamephoto/"));
        // While the Moment path is on, nothing goes through TapTapShareUtil.
        assertTrue(TapTapShareUtil.shared.isEmpty());
    }

    @Test
    public void tapTapShareAnswersOnceThePlayerIsBackInTheGame() throws Exception {
        Game.agreedBefore();
        // This test drives MainActivity's own lifecycle, so the game is launched as an activity
        // that can be paused and resumed.
        ActivityController<MainActivity> main = Game.launch();
        Game.idle();
        Game.install("com.taptap");
        TapTapShareUtil.shareResult = 0;

        Game.call("shareImageByBase64", SHARE);
        TapTapShare share = TapTapShareUtil.shared.get(0);
        assertEquals(DataMode.tap_appID, share.appId);
        assertEquals("来玩", share.title);
        assertEquals("h1", share.hashtagIds);
        assertEquals("g1", share.groupLabelId);
        main.pause().stop();
        Game.await(() -> GMSDK.shareState == 1); // set 2 s after TapTap took the share (real time)
        // No reply yet while the game is in the background, even though the share was taken.
        assertTrue(Game.values("shareImageByBase64").isEmpty());
        // Coming back to the game releases the pending reply "1".
        main.restart().start().resume();
        Game.idle();
        assertEquals(List.of("1"), Game.values("shareImageByBase64"));
    }

    @Test
    public void missingTapTapOpensTheLinkAndAFailedShareAnswers() throws Exception {
        Game.startAgreed();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/s"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the openurl view intent, so the fallback has an activity to
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        Game.call("shareImageByBase64", SHARE);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://game.example/s", opened.getDataString());
        assertTrue(TapTapShareUtil.shared.isEmpty());
        // The link fallback neither shares nor replies.
        assertTrue(Game.values("shareImageByBase64").isEmpty());

        Game.install("com.taptap");
        Game.call("shareImageByBase64", SHARE);
        assertEquals(1, TapTapShareUtil.shared.size());
        // With shareResult left at -1, this share is answered "2" right away, without waiting for
        // the player to return as above.
        assertEquals(List.of("2"), Game.values("shareImageByBase64"));
    }
}
