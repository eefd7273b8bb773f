/*
 * Sends share calls with platform 6 (a chat) or 60 (the timeline) to WeChat. It checks the
 * SendMessageToWX.Req WeChat is handed, the values sent back and what becomes of the image file.
 * share() returns the request as soon as the call is made. weChatAnswers then plays WeChat's
 * answer through WXEntryActivity, using WXAPIFactory.shareErrCode, and the cover screen must
 * close. A base64 image is saved under DCIM/gamephoto/ and deleted once WeChat answers unless
 * noDelete is set. A downloaded asset is shared from its own path and kept.
 */
package com.common.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.bririnex.homeland.wxapi.WXEntryActivity;
import com.ixrevo.main.Game;
import com.ixrevo.main.TranslucentActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.UpdateFile;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: an image from the game shared to a WeChat chat or the timeline, the result sent back. */
@RunWith(RobolectricTestRunner.class)
public class WXShareTest {
    /** A 1x1 PNG. */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @After
    public void tearDown() {
        WXAPIFactory.shareErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    }

    /** The game asks for a share; returns what WeChat was handed, before WeChat answers. */
    private static SendMessageToWX.Req share(String name, String json) {
        Game.call(name, json);
        // The cast holds because the image shares here hand WeChat a SendMessageToWX.Req; nothing
        // has answered yet.
        return (SendMessageToWX.Req) WXAPIFactory.lastReq;
    }

    /** WeChat answers the app's entry activity; the cover screen shown for the share closes. */
    private static void weChatAnswers() {
        // Must follow share: the answer is the WXEntryActivity intent the share left as the next
        // started activity.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        TranslucentActivity cover = Game.next(TranslucentActivity.class);
        // Building and setting up the entry activity delivers WeChat's answer, which sends the
        // reply to the game and closes the cover.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(cover.isFinishing());
    }

    /** The saved image, as the gallery would hold it (the MediaStore write leaves no file here). */
    private static File savedImage(SendMessageToWX.Req req) throws Exception {
        // The path handed to WeChat must lie under DCIM/gamephoto/.
        File image = new File(((WXImageObject) req.message.mediaObject).imagePath);
        assertTrue(image.getPath().contains("DCIM/gamephoto/"));
        image.getParentFile().mkdirs();
        // Creating the file lets a later deletion be seen; a true result also proves nothing was
        // there before.
        assertTrue(image.createNewFile());
        return image;
    }

    @Test
    public void imageSharedToAChatReachesTheGameAndItsCopyIsDeleted() throws Exception {
        Game.startAgreed();
        Game.install("com.tencent.mm");
        WXAPIFactory.shareErrCode = BaseResp.ErrCode.ERR_OK;

        SendMessageToWX.Req req = share("shareImageByBase64", "{\"platform\":6,\"base64\":\"" + PNG
                + "\",\"openurl\":\"https://game.example/s\",\"content\":\"来玩\"}");
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("来玩", req.message.title);
        File image = savedImage(req);
        weChatAnswers();
        // ERR_OK answers "1", and the saved image is gone once WeChat has answered.
        assertEquals(List.of("1"), Game.values("shareImageByBase64"));
        assertFalse(image.exists());
    }

    @Test
    public void timelineKeepsTheImageWithNoDeleteAndCancelOrFailureReachTheGame() throws Exception {
        Game.startAgreed();
        Game.install("com.tencent.mm");
        SendMessageToWX.Req req = share("shareImageByBase64", "{\"platform\":60,\"base64\":\"" + PNG
                + "\",\"openurl\":\"\",\"content\":\"c\",\"noDelete\":true}");
        // Platform 60 picks the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        File image = savedImage(req);
        weChatAnswers();
        // noDelete keeps the saved image after the answer.
        assertTrue(image.exists());

        WXAPIFactory.shareErrCode = -1;
        share("shareImageByBase64", "{\"platform\":6,\"base64\":\"" + PNG + "\",\"openurl\":\"\",\"content\":\"c\"}");
        weChatAnswers();
        // The timeline share's answer gives "3", and the -1 failure gives "2".
        assertEquals(List.of("3", "2"), Game.values("shareImageByBase64"));
    }

    @Test
    public void downloadedAssetIsSharedAndKept() throws Exception {
        Game.startAgreed();
        Game.install("com.tencent.mm");
        WXAPIFactory.shareErrCode = BaseResp.ErrCode.ERR_OK;
        File copy = new File(UpdateFile.getPreloadRoot() + "share/card.jpg");
        copy.getParentFile().mkdirs();
        assertTrue(copy.createNewFile());

        SendMessageToWX.Req req = share("shareImageByAsset",
                "{\"platform\":6,\"assetsurl\":\"share/card.jpg\",\"openurl\":\"\",\"content\":\"c\"}");
        // The asset is handed over by its own path under the preload root, with no DCIM copy.
        assertEquals(copy.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
        weChatAnswers();
        assertEquals(List.of("1"), Game.values("shareImageByAsset"));
        // An asset share never deletes the file it shared.
        assertTrue(copy.exists());
    }
}
