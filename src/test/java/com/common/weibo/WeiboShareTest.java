/*
 * Sends the game's share calls with platform 8 through WeiboShareActivity and checks the
 * WeiboMultiMessage handed to WBAPIFactory, along with the values sent back. A completed share
 * answers "1", a cancel "3" and an error "2". The outcome the game sees comes from
 * WBAPIFactory.shareResult, which is reset to cancel after each test. Shares by asset are read
 * from under the preload root.
 */
package com.common.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sina.weibo.sdk.openapi.WBAPIFactory.ACTION_SHARE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.ixrevo.main.Game;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.util.UpdateFile;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J22: an image from the game shared to Weibo, the result sent back. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
    /** A 1x1 PNG. */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @After
    public void tearDown() {
        WBAPIFactory.shareResult = WBAPIFactory.RESULT_CANCEL;
    }

    /** The game asks for a share; the Weibo screen opens Weibo's page, which returns as the test set. */
    private static WeiboMultiMessage share(String name, String json) {
        // The share helper expects a single Weibo request aimed at com.sina.weibo, feeds back
        // RESULT_OK, and expects the screen to finish once that result arrives.
        Game.call(name, json);
        WeiboShareActivity page = Game.next(WeiboShareActivity.class);
        ShadowActivity.IntentForResult weibo = shadowOf(page).getNextStartedActivityForResult();
        // The request names the Weibo package even before it is installed; the first share of the
        // second test runs that way.
        assertEquals("com.sina.weibo", weibo.intent.getPackage());
        shadowOf(page).receiveResult(weibo.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        // Drains the remaining started-for-result intents; a second share action among them would
        // mean the request went out twice.
        for (ShadowActivity.IntentForResult more; (more = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
            assertFalse(ACTION_SHARE.equals(more.intent.getAction())); // one share request, not two
        }
        return WBAPIFactory.lastMessage;
    }

    @Test
    public void imageSharedToWeiboReachesTheGame() throws Exception {
        Game.startAgreed();
        Game.install("com.sina.weibo");
        WBAPIFactory.shareResult = WBAPIFactory.RESULT_COMPLETE;

        WeiboMultiMessage message = share("shareImageByBase64",
                "{\"platform\":8,\"base64\":\"" + PNG + "\",\"openurl\":\"\",\"content\":\"来玩\"}");
        assertEquals("来玩", message.textObject.text);
        assertTrue(message.imageObject.imagePath.contains("DCIM/gamephoto/"));
        // The super-group name is on the message although the game's JSON never supplies it.
        assertEquals("梦幻的城", message.superGroupObject.sgName);
        assertEquals(List.of("1"), Game.values("shareImageByBase64"));
    }

    @Test
    public void cancelAndErrorReachTheGameAndTheGalleryCopyIsDeleted() throws Exception {
        Game.startAgreed();
        // assetsurl is resolved under the preload root, so the file has to exist there first.
        File copy = new File(UpdateFile.getPreloadRoot() + "share/card.jpg");
        copy.getParentFile().mkdirs();
        assertTrue(copy.createNewFile());
        String json = "{\"platform\":8,\"assetsurl\":\"share/card.jpg\",\"openurl\":\"\",\"content\":\"c\"}";
        WBAPIFactory.shareResult = WBAPIFactory.RESULT_CANCEL;
        assertNull(share("shareImageByAsset", json).imageObject); // no Weibo app: text only

        Game.install("com.sina.weibo");
        WBAPIFactory.shareResult = WBAPIFactory.RESULT_ERROR;
        WeiboMultiMessage message = share("shareImageByAsset", json);
        // An image outside DCIM goes to Weibo as a DCIM copy, deleted once Weibo answers.
        assertTrue(message.imageObject.imagePath.endsWith("DCIM/gamephoto/weibo_temp_share.png"));
        assertFalse(new File(message.imageObject.imagePath).exists());
        // Only the DCIM copy is removed; the original under the preload root stays.
        assertTrue(copy.exists());
        // The cancel and then the error give "3" and "2", one reply per share.
        assertEquals(List.of("3", "2"), Game.values("shareImageByAsset"));
    }
}
