/*
 * Checks APK updates: downApkFile fetches the file from a local HTTP server into the app's
 * external Download folder. It then opens the package installer through a content URI with read
 * permission. A missing file is reported as jsErrorReport, and no installer is opened. Each test
 * gets a fresh server and a started app, and the server is stopped afterwards.
 */
package com.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.gson.Gson;
import com.ixrevo.main.Game;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5: downApkFile downloads the APK into the Download folder and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownApkFileTest {
    private static final byte[] APK = "PK-apk-bytes".getBytes();
    private HttpServer server;
    private String root;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the base URL is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/d/new.apk", exchange -> {
            // The exact length is sent, so the client receives a complete body of exactly these
            // bytes.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/d/";
        // Install permission is already granted here, so the installer opens straight away;
        // ScreenRecordTest covers the permission request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Game.startAgreed();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theApkIsDownloadedAndTheInstallerOpened() throws Exception {
        Game.call("downApkFile", root + "new.apk");
        // The download runs off the test thread. Peeking waits for a started activity without
        // taking it, so the next line still gets the intent.
        Game.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's FileProvider authority with a read grant, so the
        // installer can open a file in app storage.
        assertEquals("com.bririnex.homeland.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is stored under the last path segment of the URL.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "new.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // The first updateLoading message is "7_", sent when the download starts.
        assertEquals("7_", Game.sent("updateLoading").get(0));
        assertEquals("开始下载安装包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadIsReportedAndInstallsNothing() throws Exception {
        // This path has no handler, so the server's default response makes the download fail.
        Game.call("downApkFile", root + "gone.apk");
        Game.await(() -> !Game.sent("nativeSendJS").isEmpty());
        Map<?, ?> report = new Gson().fromJson(Game.sent("nativeSendJS").get(0), Map.class);
        assertEquals("jsErrorReport", report.get("key"));
        // The report names the failure and the URL; apk is null because no file was made.
        assertEquals("downLoadFile-fail:apk=null,url=" + root + "gone.apk", report.get("value"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
