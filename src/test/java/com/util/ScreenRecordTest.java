/*
 * Checks the screenRecord flow. The microphone is requested with ScreenRecordUtil.REQUEST_CODE;
 * once it is granted, the capture intent starts for a result. A refusal shows a toast and sends
 * stopScreenRecord "4", while a grant reaches the bound ScreenRecordService. The tests also check
 * that a recreated screen makes its own request. They check too that a later microphone grant does
 * not replay an earlier APK install. start binds the service first, and askToRecord covers the
 * microphone step shared by the tests.
 */
package com.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import com.ixrevo.main.Game;
import com.ixrevo.main.MainActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * J30: screenRecord asks for the microphone, then for the capture grant; a refusal tells the game, a grant
 * reaches the recorder. Robolectric has no MediaProjection, so the recording itself fails there (and is undone).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private final String[] audio = {Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The recorder instance bound by start, kept so its state and file path can be read.
     */
    private ScreenRecordService service;

    /** The app started; what Android does for bindService: the app's recorder service, created and bound. */
    private MainActivity start() throws Exception {
        MainActivity main = Game.startAgreed();
        // Robolectric does not create services on bindService, so the service is built here and
        // its binder registered for that component.
        service = Robolectric.buildService(ScreenRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScreenRecordService.class), service.onBind(null));
        return main;
    }

    /** The game asks to record; the player allows the microphone; the capture request is started. */
    private ShadowActivity.IntentForResult askToRecord(MainActivity main) {
        Game.call("screenRecord", "true");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(ScreenRecordUtil.REQUEST_CODE, asked.requestCode);
        assertArrayEquals(audio, asked.requestedPermissions);
        // The grant is set on the app first, so a permission check passes, and then the result is
        // delivered the way Android would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(audio);
        // Result 0 is PERMISSION_GRANTED.
        main.onRequestPermissionsResult(asked.requestCode, audio, new int[]{0});
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void captureRefusedTellsTheGameAndAGrantReachesTheRecorder() throws Exception {
        MainActivity main = start();
        ShadowActivity.IntentForResult capture = askToRecord(main);
        MediaProjectionManager projection = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The started intent is the system screen capture request, compared by component.
        assertEquals(projection.createScreenCaptureIntent().getComponent(), capture.intent.getComponent());
        assertEquals(ScreenRecordUtil.REQUEST_CODE, capture.requestCode);
        // Cancelling the capture shows the refusal toast and sends stopScreenRecord with "4".
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        Game.idle();
        assertEquals("拒绝录屏", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("4"), Game.sent("stopScreenRecord"));

        capture = askToRecord(main);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // The recorder logs setUpData-error once it finds no projection, which marks the end of
        // its failed start.
        Game.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("setUpData-error")));
        // The recorder started on the grant: made its file, found no projection, released all, deleted it.
        assertFalse(service.isRunning());
        assertFalse(new File(service.getRecordingFilePath()).exists());
        // The recording file was placed in the app's external screenrecord folder.
        assertEquals(app.getExternalFilesDir("screenrecord"), new File(service.getRecordingFilePath()).getParentFile());
        Game.call("screenRecord", "false");
        // Stopping after the failed recording sends no second stopScreenRecord.
        assertEquals(1, Game.sent("stopScreenRecord").size());
    }

    @Test
    public void aRecreatedScreenAsksForTheMicrophoneItself() throws Exception {
        MainActivity first = start();
        Game.call("screenRecord", "true");
        assertEquals(ScreenRecordUtil.REQUEST_CODE, shadowOf(first).getLastRequestedPermission().requestCode);
        // The request must reach the new activity, not the one that was replaced.
        MainActivity second = Game.launch().get(); // the screen is built anew, e.g. on a theme change
        Game.idle();
        Game.call("screenRecord", "true");
        assertEquals(ScreenRecordUtil.REQUEST_CODE, shadowOf(second).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aMicrophoneGrantAfterAnApkDownloadInstallsNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/new.apk", exchange -> {
            // A two-byte body, exactly the length declared.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("PK".getBytes());
            exchange.close();
        });
        server.start();
        MainActivity main = start();
        Game.call("downApkFile", "http://127.0.0.1:" + server.getAddress().getPort() + "/new.apk");
        // Without install permission, the download asks for REQUEST_INSTALL_PACKAGES; request code
        // 2 is used for that answer below.
        Game.await(() -> shadowOf(main).getLastRequestedPermission() != null);
        String[] install = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, install);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true); // the player allows it
        main.onRequestPermissionsResult(2, install, new int[]{0});
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        server.stop(0);

        ShadowActivity.IntentForResult capture = askToRecord(main);
        assertEquals(ScreenRecordUtil.REQUEST_CODE, capture.requestCode);
        // The queue is drained, and no installer may appear after the microphone grant.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals("application/vnd.android.package-archive", started.getType());
        }
        // The last permission request is still the screen recording one.
        assertEquals(ScreenRecordUtil.REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
