/*
 * Checks which store page each update or score call opens. The choice depends on the channel in
 * the manifest metadata and on which store apps are installed. Every test starts the app with
 * consent stored, then calls the bridge names and reads the queue of started activities. When the
 * needed app is missing, the result is a toast or nothing at all.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.util.DataMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** J9: the store pages the game opens, by channel and by the store apps installed. */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * Taking the next started activity removes it from the queue, so each call returns a new
     * intent; null means nothing was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A null package means the intent is left for any app that handles it rather than pinned to
     * one app.
     */
    private static void assertView(String uri, String packageName, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        assertEquals(packageName, intent.getPackage());
    }

    @Test
    public void ctapOpensTapTapsPagesOrTipsWhenItIsMissing() throws Exception {
        Game.startAgreed();
        // Without the store app, each call reacts in its own way: the update shows an install tip,
        // the score call a failure toast, and showAppStoreScore starts nothing without any tip.
        Game.call("appstoreUpdateGame", "");
        assertEquals("需要安装TapTap app才能更新", ShadowToast.getTextOfLatestToast());
        Game.call("taptapscore", "1");
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
        Game.call("showAppStoreScore", "");
        assertNull(started());

        // Once that package counts as installed, all three calls open its own scheme links, pinned
        // to its package.
        Game.install("com.taptap");
        Game.call("appstoreUpdateGame", "");
        assertView("taptap://taptap.com/app?app_id=" + DataMode.tap_appID, "com.taptap", started());
        // showAppStoreScore and taptapscore both open the same review link, whatever text is
        // passed.
        String review = "taptap://taptap.com/review?app_id=" + DataMode.tap_appID;
        Game.call("showAppStoreScore", "");
        assertView(review, "com.taptap", started());
        Game.call("taptapscore", "");
        assertView(review, "com.taptap", started());
    }

    @Test
    public void kuaibaoOpensItsAppOrWebPageAndOtherChannelsTheMarket() throws Exception {
        Game.startAgreed();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The channel is read from the manifest metadata on each call, as the switch to another
        // value near the end shows.
        packages().getInternalMutablePackageInfo(app).applicationInfo.metaData.putString("UMENG_CHANNEL", "kuaibao");
        String web = "https://www.3839.com/a/138131.htm?from=hykb";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // A handler for the web page is registered so that, while the channel's app is missing,
        // the view intent has somewhere to go.
        packages().addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        Game.call("appstoreUpdateGame", "");
        assertView(web, null, started());

        // Once that app is installed, its own scheme link replaces the web page; neither intent is
        // pinned to a package.
        Game.install("com.xmcy.hykb");
        Game.call("appstoreUpdateGame", "");
        assertView("hykb://openTopic?type=gamedetail&gameId=37522", null, started());

        packages().getInternalMutablePackageInfo(app).applicationInfo.metaData.putString("UMENG_CHANNEL", "gp");
        Game.call("appstoreUpdateGame", "");
        // Any other channel opens the market details page for the app's own package, pinned to the
        // Play Store package.
        assertView("market://details?id=" + app, "com.android.vending", started());
    }
}
