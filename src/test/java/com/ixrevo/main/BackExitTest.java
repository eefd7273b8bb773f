/*
 * Checks how the main Activity exits: by BACK pressed twice, by BACK handed to the game and
 * answered through the bridge, and by the exit alert. Every step goes through Game, so the main
 * looper is drained before anything is checked. Game's security manager turns any System.exit from
 * the app into a SecurityException and an entry in Game.exits. mayExit catches that exception so
 * the test can go on, and assertExited then requires exactly one exit with code 0, a finishing
 * Activity and an engine marked exited.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import com.util.DataMode;
import com.util.SharedDataUtil;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J6: BACK twice exits; the game can take BACK over, ask to exit, or show an exit alert. */
@RunWith(RobolectricTestRunner.class)
public class BackExitTest {

    @After
    public void tearDown() {
        // DataMode.backPressedType is static, and the second test sets it to 1 through
        // updateVersion. Resetting it keeps later tests in this JVM on the default BACK handling.
        DataMode.backPressedType = 0;
    }

    /** Runs an action that may end the process: System.exit is refused by the test and recorded. */
    private static void mayExit(Runnable action) {
        try {
            action.run();
            // Idling runs the main-thread work the action posted. If the action itself exits, the
            // exception skips the idle.
            Game.idle();
        } catch (SecurityException exit) {
            // System.exit(0)
        }
    }

    private static void back(MainActivity main) {
        mayExit(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    private static void assertExited(MainActivity main) {
        // A list holding one zero means System.exit was reached once with status 0; a second exit
        // would give [0, 0] and fail.
        assertEquals(Arrays.asList(0), Game.exits);
        assertTrue(main.isFinishing());
        assertTrue(Game.engine().isExited());
    }

    @Test
    public void backTwiceQuicklyExitsAndKeepsThePlayTime() throws Exception {
        MainActivity main = Game.startAgreed();
        // Taken before the first BACK, so the play time stored on exit must be at least this
        // moment.
        long before = System.currentTimeMillis();
        back(main);
        // The first BACK only shows this toast and leaves Game.exits empty; the second BACK is
        // what exits.
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.exits.isEmpty());

        back(main);
        assertExited(main);
        assertTrue(SharedDataUtil.getLong("lastUserPlayTime") >= before);
    }

    @Test
    public void theGameCanTakeBackAndExitThroughTheBridge() throws Exception {
        MainActivity main = Game.startAgreed();
        // With backpressed_type 1 the game takes BACK over: each press is sent to the game as an
        // onBackPressed message with an empty text, and no toast is shown.
        Game.call("updateVersion", "{\"backpressed_type\":1}");
        back(main);
        back(main);
        assertEquals(Arrays.asList("", ""), Game.sent("onBackPressed"));
        assertTrue(Game.exits.isEmpty());

        // When the game answers onBackPressed, the native press-twice rule runs: the first call
        // shows the toast and the second exits.
        Game.call("onBackPressed", "");
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        mayExit(() -> Game.call("onBackPressed", ""));
        assertExited(main);

        // A fresh start is needed because the previous Activity is finishing and its engine has
        // exited.
        main = Game.startAgreed();
        mayExit(() -> Game.call("exitGame", ""));
        assertExited(main);
    }

    @Test
    public void theExitAlertOpensItsPageOrJustExits() throws Exception {
        MainActivity main = Game.startAgreed();
        Game.call("exitGameAlert", "{\"url\":\"https://notice.example/n\",\"content\":\"维护中\"}");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("系统提示", shadowOf(alert).getTitle().toString());
        assertEquals("维护中", shadowOf(alert).getMessage().toString());
        // The positive button starts an ACTION_VIEW Activity for the given url and then exits, as
        // the next checks show.
        mayExit(() -> alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://notice.example/n", page.getDataString());
        assertExited(main);

        MainActivity again = Game.startAgreed();
        Game.call("exitGameAlert", "{\"url\":\"https://notice.example/n\",\"content\":\"维护中\"}");
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出游戏", second.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button exits without starting any Activity, which the null next-started
        // intent confirms.
        mayExit(() -> second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        assertExited(again);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
