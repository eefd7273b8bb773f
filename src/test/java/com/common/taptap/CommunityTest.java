/*
 * Checks that the game's "taptapbbs" call opens the TapTap Moment page in landscape, and that a
 * scene argument opens the scene page with that scene id. It also checks that the open sends
 * showAppPage "1", the close sends "2", and the close reports the open time in milliseconds. The
 * "showServiceCenter" call opens support with this install's guid and no credential until a
 * type-11 sign-in, and from then on it passes the account's identity token. The scripted answers
 * and the recorded calls both live in static fields on TDSUser, TapMoment and TapSupport.
 */
package com.common.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.global.sdk.GMSDK;
import com.global.sdk.ui.login.SingleLoginActivity;
import com.ixrevo.main.Game;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.moment.TapMoment;
import com.tds.tapsupport.TapSupport;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J29: the TapTap community page opens and closes with the game told; the support page opens. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @After
    public void tearDown() {
        // Back to CANCEL so a later test does not inherit the approval set near the end of this
        // one; logOut drops the signed-in user that the support credential depends on.
        TDSUser.loginDecision = TDSUser.CANCEL;
        TDSUser.logOut();
    }

    @Test
    public void momentOpensAndClosesAndSupportOpensAnonymousOrSignedIn() throws Exception {
        Game.startAgreed();
        Game.call("taptapbbs", "");
        assertTrue(TapMoment.isOpen);
        assertEquals(TapMoment.ORIENTATION_LANDSCAPE, TapMoment.lastOrientation);
        assertNull(TapMoment.lastPage);
        assertEquals(Collections.singletonList("1"), Game.sent("showAppPage"));

        // The sleep gives the open a measurable span: the time reported on close must be at least
        // 300 ms, and the 10000 ms ceiling leaves room for a slow machine.
        Thread.sleep(300);
        TapMoment.close();
        Game.idle();
        // Index 1, because the first showAppPage value, "1", was sent when the page opened.
        assertEquals("2", Game.sent("showAppPage").get(1));
        Map<?, ?> elapsed = Game.last("nativeSendJS");
        assertEquals("taptapbbs", elapsed.get("key"));
        long ms = Long.parseLong((String) elapsed.get("value"));
        assertTrue(ms >= 300 && ms < 10000);

        Game.call("taptapbbs", "scene7");
        assertEquals("tap://moment/scene/", TapMoment.lastPage);
        assertEquals(Collections.singletonMap("scene_id", "scene7"), TapMoment.lastExtras);

        Game.call("showServiceCenter", "");
        assertEquals(GMSDK.getUniqueGuid(), TapSupport.anonymousId); // this install's own id
        // Nobody is signed in yet, so support gets only the anonymous id.
        assertNull(TapSupport.credential);
        assertEquals(1, TapSupport.openCount);

        // Signed in with TapTap: support signs in with the account's credential.
        TDSUser.loginDecision = TDSUser.APPROVE;
        TDSUser.userObjectId = "obj1";
        TDSUser.userSessionToken = "session1";
        TDSUser.identityToken = "identity1";
        // The type-11 sign-in only completes once its login screen is driven by Game.next; the
        // credential exists only after that.
        Game.call("loginwx", "{\"type\":11}");
        Game.next(SingleLoginActivity.class);
        Game.call("showServiceCenter", "");
        assertEquals("identity1", TapSupport.credential);
        // openCount counts both support opens in this test, so it is 2 here.
        assertEquals(2, TapSupport.openCount);
    }
}
