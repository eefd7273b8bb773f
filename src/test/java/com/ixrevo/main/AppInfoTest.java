/*
 * Checks the "getAppInfo" reply sent as "getAppInfoBack": channel, keys, version, unique id, OAID,
 * network type, installed apps and notch data. An empty argument gives the unique id and OAID. The
 * {"getAppInfo":1} form adds notch padding, the notch list and the screen size, and leaves those
 * ids out. Two tests take a snapshot of the live "Timer-" threads, then wait until none started
 * since then remain. This shows the timer that waits for the OAID, and the one polling the notch
 * after a rotation, both end. A manifest without UMENG_CHANNEL answers an empty channel.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Surface;
import android.view.WindowManager;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.util.DataMode;
import com.util.DeviceInfoUtils;
import com.util.SharedDataUtil;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

/** J2: getAppInfo answers the channel, keys and the device's info, with the ids only when asked plainly. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    private static Map<?, ?> lastReply() throws InterruptedException {
        // Only waits for the first reply; once one exists it returns the latest at once, which is
        // why the second call's count is checked before calling it again.
        Game.await(() -> !Game.sent("getAppInfoBack").isEmpty());
        return Game.last("getAppInfoBack");
    }

    /** The threads of java.util.Timer ("Timer-n") alive now. */
    private static Set<Thread> timers() {
        // Threads are matched by their "Timer-" name prefix; a thread named otherwise is never
        // counted.
        Set<Thread> out = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                out.add(thread);
            }
        }
        return out;
    }

    @Test
    public void theOaidWaitEndsItsTimer() throws Exception {
        MdidSdkHelper.oaid = "oaid-7";
        Game.startAgreed();
        // Cleared after start, so this getAppInfo call has to wait until the OAID is set just
        // below.
        DataMode.OAID = null; // not come yet: getAppInfo waits for it
        Set<Thread> before = timers();
        Game.call("getAppInfo", "");
        DataMode.OAID = "oaid-7";
        lastReply();
        // Passes once every Timer thread started after the snapshot has ended; threads that
        // existed before may remain.
        Game.await(() -> before.containsAll(timers()));
    }

    @Test
    public void theNotchPollAfterARotationEndsItsTimer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the game starts, so it is there when the game looks
        // for a sensor.
        shadowOf(sensors).addSensor(accelerometer);
        MdidSdkHelper.oaid = "oaid-7";
        Game.startAgreed();
        DeviceInfoUtils.notchPadding = new int[]{0, 0, 80, 0};
        Game.call("getAppInfo", "{\"getAppInfo\":1}");
        Set<Thread> before = timers();
        // After the 90-degree turn, the 80 moves from the bottom entry to the left one.
        DeviceInfoUtils.notchPadding = new int[]{80, 0, 0, 0}; // turned left: the cutout is on the left
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
                .setRotation(Surface.ROTATION_90);
        // A gravity reading along x is what sets off the rotation check, which ends by sending
        // updateAppInfoBack.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        Game.await(() -> !Game.sent("updateAppInfoBack").isEmpty());
        DeviceInfoUtils.notchPadding = null; // as the other cases start
        Game.await(() -> before.containsAll(timers()));
    }

    @Test
    public void getAppInfoSendsTheAppAndDeviceInfo() throws Exception {
        MdidSdkHelper.oaid = "oaid-7";
        // An installed com.tencent.mm is reported as "Weixin" in installApps.
        Game.install("com.tencent.mm");
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network comes back as netWorkType 1.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Game.startAgreed();

        Game.call("getAppInfo", "");
        Map<?, ?> reply = lastReply();
        assertEquals("ctap", reply.get("channel"));
        assertEquals("JAVA_KEY_PLACEHOLDER", reply.get("javaKey"));
        assertEquals("8", reply.get("kt_x_bu_ff_key"));
        assertEquals(true, reply.get("useNativeNotch"));
        assertNotNull(reply.get("benchmarkLevel"));
        Map<?, ?> ext = (Map<?, ?>) reply.get("ext");
        assertEquals(true, ext.get("keepScreenOn"));
        assertEquals(1.0, ext.get("versionCode"));
        assertEquals("1.0", ext.get("versionName"));
        assertEquals(1.0, ext.get("channel_cn"));
        assertEquals("ctap", ext.get("channel"));
        // The stored GM_USER_UNIQUE_ID is the same uniqueid given in ext and in deviceinfo.
        String guid = SharedDataUtil.get("GM_USER_UNIQUE_ID");
        assertFalse(guid.isEmpty());
        assertEquals(guid, ext.get("uniqueid"));
        // The OAID is given twice, as gm88_deviceid and as deviceinfo's IDFA.
        assertEquals("oaid-7", ext.get("gm88_deviceid"));
        Map<?, ?> device = (Map<?, ?>) ext.get("deviceinfo");
        assertEquals("oaid-7", device.get("IDFA"));
        assertEquals(guid, device.get("uniqueid"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), device.get("packageName"));
        assertEquals(false, ext.get("isDebug"));
        assertEquals(1.0, ext.get("netWorkType"));
        assertEquals(false, ext.get("isSimulator"));
        assertEquals(Arrays.asList("Weixin"), ext.get("installApps"));
        assertEquals(2.0, ext.get("hegui"));
        // The plain form carries no showPolicy and no notch data.
        assertFalse(ext.containsKey("showPolicy"));
        assertFalse(reply.containsKey("notchPadding"));

        DeviceInfoUtils.notchPadding = new int[]{0, 0, 80, 0}; // the cutout is known now
        DeviceInfoUtils.notchs = Arrays.asList(Collections.singletonMap("bottom", 80));
        Game.call("getAppInfo", "{\"getAppInfo\":1}");
        // The second reply was already sent by the time the call returned, before lastReply is
        // used.
        assertEquals(2, Game.sent("getAppInfoBack").size());
        reply = lastReply();
        // The notch values come back from the parsed reply as doubles.
        assertEquals(Arrays.asList(0.0, 0.0, 80.0, 0.0), reply.get("notchPadding"));
        assertEquals(Arrays.asList(Collections.singletonMap("bottom", 80.0)), reply.get("notchs"));
        assertEquals(2, ((List<?>) reply.get("screenSize")).size());
        Map<?, ?> plain = (Map<?, ?>) reply.get("ext");
        // The {"getAppInfo":1} form leaves out the unique id and the OAID but still gives the
        // channel.
        assertFalse(plain.containsKey("uniqueid"));
        assertFalse(plain.containsKey("gm88_deviceid"));
        assertFalse(((Map<?, ?>) plain.get("deviceinfo")).containsKey("IDFA"));
        assertEquals("ctap", plain.get("channel"));
    }

    @Test
    public void aManifestWithoutAChannelAnswersAnEmptyOne() throws Exception {
        Game.startAgreed();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Removed after the game has started, yet the reply is empty, so the channel is read when
        // getAppInfo answers, falling back to "" when the key is missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app)
                .applicationInfo.metaData.remove("UMENG_CHANNEL");
        Game.call("getAppInfo", "");
        assertEquals("", lastReply().get("channel"));
    }
}
