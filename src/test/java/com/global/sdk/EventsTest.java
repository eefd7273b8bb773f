/*
 * Checks where the game's "doSpot" role data and its "doEventInfo"/"doEventInfoObj" events go,
 * depending on the channel. On the default ctap channel, the role and events go to TapDB, and a
 * pay_getgoods_event becomes a TapDB charge instead of an event. After a type-11 sign-in with
 * openAddiction, that charge also reaches anti-addiction. With the manifest's UMENG_CHANNEL set to
 * "cy", Bugly gets the channel and gets the role only on a login or register call, while TapDB
 * gets nothing. setUp clears every recorded static first.
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.ixrevo.main.Game;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tds.tapdb.sdk.TapDB;
import com.tencent.bugly.crashreport.CrashReport;
import com.util.DataMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: role and events reach TapDB on ctap, Bugly user data on Bugly's channels; charges and the pay report. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * ROLE lacks its closing brace, so each call can append extra fields before closing it.
     */
    private static final String ROLE =
            "{\"openid\":\"u1\",\"roleName\":\"Hero\",\"roleServer\":\"s3\",\"roleLevel\":\"12\"";
    private static final String PAY = "{\"event_type\":\"pay_getgoods_event\",\"amount\":\"600\","
            + "\"orderId\":\"o9\",\"product\":\"p1\",\"currencyType\":\"CNY\",\"payment\":\"wx\"}";

    @Before
    public void setUp() {
        TapDB.user = null;
        TapDB.events.clear();
        TapDB.charges.clear();
        CrashReport.userId = null;
        CrashReport.userData.clear();
        AntiAddictionUIKit.calls.clear();
        DataMode.TAPTAP_ADDICTION_USER = false;
    }

    @Test
    public void roleEventsAndChargesGoToTapDbOnTap() throws Exception {
        Game.startAgreed();
        Game.call("doSpot", ROLE + "}");
        assertEquals("u1", TapDB.user);
        assertEquals("s3", TapDB.server);
        assertEquals("Hero", TapDB.name);
        // The string roleLevel "12" reaches TapDB as the int 12.
        assertEquals(12, TapDB.level);
        // On ctap, Bugly receives no user.
        assertNull(CrashReport.userId);

        Game.call("doEventInfo", "level_up");
        Game.call("doEventInfoObj", "{\"event_type\":\"open_box\",\"box\":\"gold\"}");
        assertEquals("level_up", TapDB.events.get(0).name);
        // doEventInfo sends the name alone; doEventInfoObj sends its other fields, without
        // event_type, as properties.
        assertNull(TapDB.events.get(0).properties);
        assertEquals("open_box", TapDB.events.get(1).name);
        assertEquals("{\"box\":\"gold\"}", TapDB.events.get(1).properties.toString());

        Game.call("doEventInfoObj", PAY);
        TapDB.Charge charge = TapDB.charges.get(0);
        // Joined into one string, so all five charge fields are compared in a single assertion.
        assertEquals("o9 p1 600 CNY wx",
                charge.orderId + " " + charge.product + " " + charge.amount + " " + charge.currencyType + " " + charge.payment);
        assertTrue(AntiAddictionUIKit.calls.isEmpty());
        // The pay event became a charge, so the event count stays at 2.
        assertEquals(2, TapDB.events.size());

        // A TapTap sign-in with anti-addiction on: the next charge is also reported to it.
        Game.call("loginwx", "{\"type\":11,\"openAddiction\":true}");
        Game.call("doEventInfoObj", PAY);
        assertEquals(2, TapDB.charges.size());
        // After the anti-addiction sign-in, the charge is also recorded as submitPayResult with
        // the amount 600.
        assertEquals("[submitPayResult:600]", AntiAddictionUIKit.calls.toString());
    }

    @Test
    public void buglyGetsTheRoleOnItsChannelsOnlyAtLoginOrRegister() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The channel is read from manifest metadata, so it is changed before startAgreed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "cy");
        Game.startAgreed();
        assertEquals("cy", CrashReport.appChannel);

        Game.call("doSpot", ROLE + ",\"uin\":\"9001\"}");
        // Without the login flag, Bugly gets no user even though uin is present.
        assertNull(CrashReport.userId);
        Game.call("doSpot", ROLE + ",\"uin\":\"9001\",\"login\":1}");
        assertEquals("u1", CrashReport.userId);
        assertEquals("s3", CrashReport.userData.get("server"));
        assertEquals("9001", CrashReport.userData.get("uin"));
        // buildType "release" is added, though the JSON has no such field.
        assertEquals("release", CrashReport.userData.get("buildType"));

        Game.call("doEventInfoObj", "{\"event_type\":\"open_box\"}");
        // On the cy channel, TapDB receives neither the user nor the events.
        assertNull(TapDB.user);
        assertTrue(TapDB.events.isEmpty());
    }
}
