/*
 * Drives the device helpers through bridge names and reads the results from Robolectric shadows,
 * stored preferences and the files folder. vibrateShort and vibrateLong give 100 ms and 500 ms.
 * keepScreenOn both stores the flag and sets it on the content view. changeScreen's argument
 * selects the orientation. getDeviceInfo answers under getDeviceInfoBack, and onLowMemory notifies
 * the game under memoryWarn.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.view.View;
import com.google.gson.Gson;
import com.util.SharedDataUtil;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the device helpers the game calls, and the low-memory warning. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    @Test
    public void vibrateClipboardScreenOnAndOrientation() throws Exception {
        MainActivity main = Game.startAgreed();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        Game.call("vibrateShort", "");
        // The shadow reports only the duration of the last vibrate call, so each check follows its
        // own call.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        Game.call("vibrateLong", "");
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        Game.call("copyToClip", "invite-123");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View content = main.findViewById(android.R.id.content);
        Game.call("keepScreenOn", "false");
        // The default given to getBoolean is the opposite of the expected value, so the check
        // fails if nothing was stored.
        assertFalse(SharedDataUtil.getBoolean("keepScreenOn", true));
        assertFalse(content.getKeepScreenOn());
        Game.call("keepScreenOn", "true");
        assertTrue(SharedDataUtil.getBoolean("keepScreenOn", false));
        assertTrue(content.getKeepScreenOn());

        // "0" while in portrait asks for landscape; "1" asks for portrait again.
        Game.call("changeScreen", "0"); // the screen is in portrait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        Game.call("changeScreen", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void deviceInfoLanguageLogAndMemoryWarning() throws Exception {
        MainActivity main = Game.startAgreed();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Distinct fixed values let each one be recognised in the replies.
        memory.availMem = 123456789L;
        memory.totalMem = 4000000000L;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // With "1" the reply is only availMem as a decimal string. With an empty text the reply is
        // a JSON object, in which Gson reads totalMem as the double 4.0E9.
        Game.call("getDeviceInfo", "1");
        assertEquals("123456789", Game.sent("getDeviceInfoBack").get(0));
        Game.call("getDeviceInfo", "");
        Map<?, ?> info = new Gson().fromJson(Game.sent("getDeviceInfoBack").get(1), Map.class);
        assertEquals(4.0E9, info.get("totalMem"));
        assertEquals(main.getPackageName(), info.get("packageName"));

        // changeLanguage stores the given index under global_lang.
        Game.call("changeLanguage", "1");
        assertEquals(1, SharedDataUtil.getInt("global_lang", 0));

        String first = "{\"openid\":\"o1\",\"msg\":\"start\"}";
        String second = "{\"openid\":\"o1\",\"msg\":\"battle\"}";
        Game.call("writeLog", first);
        Game.call("writeLog", second);
        // writeLog appends each text plus a newline, so two calls leave both lines in call order.
        File log = new File(main.getFilesDir(), "game_log.txt");
        assertEquals(first + "\n" + second + "\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        main.onLowMemory();
        // The first memoryWarn text sent to the game is "1".
        assertEquals("1", Game.sent("memoryWarn").get(0));
    }
}
