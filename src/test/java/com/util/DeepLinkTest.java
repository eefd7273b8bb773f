/*
 * Checks that a deep link's query reaches the game exactly once, in the reply to the next guest
 * login. The app picks up a new link only after the screen has been away long enough. The link
 * arrives either as the launch intent or through newIntent, and the screen's lifecycle steps
 * around it decide when it is read.
 */
package com.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import com.global.sdk.ui.login.SingleLoginActivity;
import com.ixrevo.main.Game;
import com.ixrevo.main.MainActivity;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J31 (with J11's guest login): the deep link's query reaches the game once, in the next login reply. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * A guest login of type 6 goes through the SingleLoginActivity step, and the quickLoginBack
     * reply is then read as a map.
     */
    private static Map<?, ?> guestLogin() {
        Game.call("quicklogin", "{\"type\":6,\"openid\":\"o1\",\"isGuest\":1}");
        Game.next(SingleLoginActivity.class);
        return Game.last("quickLoginBack");
    }

    @Test
    public void queryGoesWithTheNextLoginThenAgainAfterANewLink() throws Exception {
        Game.agreedBefore();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("homeland://open?room=7&from=share"));
        // The link is the intent that creates MainActivity, so the query is in hand before any
        // login.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
        Game.idle();

        Map<?, ?> first = guestLogin();
        assertEquals("room=7&from=share", first.get("app_url_query"));
        // Once delivered, the query is cleared, so the next login reply carries an empty string.
        assertEquals("", guestLogin().get("app_url_query"));

        // The screen is stopped before the new link arrives, then restarted after the wait, so the
        // new query goes with the next login.
        main.pause().stop();
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("homeland://open?room=9")));
        Thread.sleep(4100); // the app reads a new link only after more than 4 s away (real time)
        main.restart().start().resume();
        assertEquals("room=9", guestLogin().get("app_url_query"));
    }
}
