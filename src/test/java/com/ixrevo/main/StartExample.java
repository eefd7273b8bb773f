/*
 * Runs one hand-driven session of the real app end to end and prints its output instead of
 * asserting anything. Game's helpers hold the shared app state, so the order of steps matters:
 * launch, then optional consent, then engine init, then the game's calls, then time for the
 * replies.
 */
package com.ixrevo.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.acngmhzc.gp.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the app under Robolectric as Android would, the manifest's Application and
 * then the launcher, taps agree on the consent screen when it shows, lets the engine start, then plays
 * the game's side: calls the bridge names of -Dgame.calls ("name=text;name=text") and prints every
 * message the app sent to the game. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Game.reset();
        ActivityController<MainActivity> launcher = Game.launch();
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        // The consent screen is expected only when the launcher's first started activity is
        // PolicyActivity; if consent was stored earlier, next is null or another screen and this
        // block is skipped.
        if (next != null && PolicyActivity.class.getName().equals(next.getComponent().getClassName())) {
            PolicyActivity consent = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
            consent.findViewById(R.id.btn_start).performClick();
            // Only after this pause/resume cycle does the launcher start the engine once consent
            // is stored, as StartTest also relies on.
            launcher.pause().resume();
        }
        Game.await(() -> Game.engine() != null && Game.engine().isInitialized());

        // Each piece is split at its first '=' only, so "a=b=c" calls "a" with text "b=c", and a
        // piece with no '=' calls its whole trimmed text with "". Only the name is trimmed; the
        // text keeps its spaces.
        for (String call : System.getProperty("game.calls", "getAppInfo=").split(";")) {
            int equals = call.indexOf('=');
            String name = equals < 0 ? call : call.substring(0, equals);
            Game.call(name.trim(), equals < 0 ? "" : call.substring(equals + 1));
        }
        // Replies may come from timers and worker threads (the OAID wait is up to 3 s): give them 4 s.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            // Robolectric's main looper runs posted work only when idled. Stepping it 50 ms at a
            // time lets timers fire, and the short real sleep gives worker threads time to post
            // their replies.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Each sent message is a two-element array, printed as its name and then its payload.
        for (String[] message : Game.engine().getSent()) {
            System.out.println("to game: " + message[0] + " " + message[1]);
        }
    }
}
