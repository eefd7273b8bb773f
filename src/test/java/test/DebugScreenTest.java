/*
 * Opens the game's debug screen through open_test_activity, presses its two buttons, then picks ad
 * provider 11 and checks that the same call now starts no activity. The first button must finish
 * the screen with RESULT_OK and a data_return extra. The second must write a line holding openid
 * 123 to the file named by StringUtil.LOG_FILE, then finish the screen.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.acngmhzc.gp.R;
import com.ixrevo.main.Game;
import com.util.StringUtil;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: open_test_activity opens the debug screen when no ad provider is chosen; with one, its openDebug. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {

    @Test
    public void debugScreenWithoutProviderAndItsButtons() throws Exception {
        Game.startAgreed();
        Game.call("open_test_activity", "");
        TestActivity screen = Game.next(TestActivity.class);

        screen.findViewById(R.id.other).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("相信自己", shadowOf(screen).getResultIntent().getStringExtra("data_return"));

        File log = new File(screen.getFilesDir(), StringUtil.LOG_FILE);
        // Deleted first, so the read below sees only what the button writes.
        log.delete();
        screen.findViewById(com.kwad.sdk.R.id.text).performClick();
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("\"openid\":\"123\""));
        assertTrue(screen.isFinishing());

        // Once a provider is chosen, open_test_activity goes to it and no screen opens.
        Game.call("update_adplatform", "{\"type\":11}");
        Game.call("open_test_activity", "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
