/*
 * Drives the game's updateVersion call with server configs and checks three things: the settings
 * it stores, the network-change messages it sends to the game, and the APK update path. The APK
 * path runs against a local HTTP server that serves a fixed 40000-byte file. config builds each
 * config with an MD5 of that file or of other bytes, and network sets what ConnectivityManager
 * reports. dialogSaying, click and assertInstallerThenExit follow the dialogs through to the
 * installer intent and the exit code. tearDown stops the server and resets the static
 * DataMode.backPressedType, which the first test sets to 1 and would otherwise carry into later
 * tests.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.global.sdk.ui.login.SingleLoginActivity;
import com.google.gson.Gson;
import com.ixrevo.main.Game;
import com.sun.net.httpserver.HttpServer;
import com.tapsdk.bootstrap.account.TDSUser;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J3: updateVersion's settings, network watcher and the APK check of UpdateManager (installed versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {
    /**
     * Filled with 7s in setUp; config's apkmd5 is computed over these exact bytes, so the right
     * hash follows any change here.
     */
    private static final byte[] APK = new byte[40000];
    private HttpServer server;
    /**
     * Counts APK fetches, so tests can assert whether a download happened and how many times.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Arrays.fill(APK, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/game.apk", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, APK.length);
            // Closing the response body ends the exchange, so the client sees the complete 40000
            // bytes and no more.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        // Makes the shadow package manager answer true when asked whether package installs may be
        // requested.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        DataMode.backPressedType = 0;
    }

    /** The active network: a ConnectivityManager.TYPE_*, or -1 for none (Wi-Fi off). */
    private static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null); // forgets every network
        if (type >= 0) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
        } else {
            // With no active network, Wi-Fi is also registered as disconnected, so a direct lookup
            // of the Wi-Fi entry finds it off rather than absent.
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        }
    }

    /** The server config for an APK of the given codes; md5 as the server writes it (hex, no leading zeros). */
    private Map<String, Object> config(int code, int minCode, boolean md5Right) throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("code", code);
        config.put("min_code", minCode);
        config.put("weight", 12.5);
        config.put("apkurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/");
        config.put("apkname", "game.apk");
        // A wrong hash is taken over a one-byte array instead of the APK bytes.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(md5Right ? APK : new byte[1]);
        // Signum 1 reads the digest as positive, and toString(16) drops leading zero digits: a
        // digest that starts with byte 0x0a gives text starting with a, 31 characters long instead
        // of 32.
        config.put("apkmd5", new BigInteger(1, md5).toString(16));
        return config;
    }

    private static AlertDialog dialogSaying(String text) throws InterruptedException {
        // Polls because the dialog is not expected to be up yet when the triggering call returns.
        Game.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && text.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // idle after the click lets the work that the click posts run before the caller checks the
        // outcome.
        try {
            dialog.getButton(button).performClick();
            Game.idle();
        } catch (SecurityException exit) {
            // System.exit, refused by the test
        }
    }

    /** The installer intent for the downloaded APK, through the app's FileProvider; then the app exits. */
    private static void assertInstallerThenExit() throws Exception {
        // Awaited because the installer starts only once the download has finished.
        Game.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.bririnex.homeland.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/game.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "game.apk");
        assertTrue(Arrays.equals(APK, Files.readAllBytes(apk.toPath())));
        Game.await(() -> !Game.exits.isEmpty()); // 4 s after the installer
        assertEquals(0, (int) Game.exits.get(0));
    }

    @Test
    public void settingsApplyAndANewerApkOnWifiIsDownloadedThenOfferedForInstall() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Game.startAgreed();
        // The test's comment on noNewerCodeFetchesNothing ties a missing last-play time to first
        // play with no APK, so a stored past time lets the APK path run. The test then expects
        // updateVersion to replace it with a time no earlier than before.
        SharedDataUtil.set("lastUserPlayTime", "1700000000000"); // played before
        Map<String, Object> config = config(2, 1, true);
        config.put("tv_autoload", 1);
        config.put("overtime_load", 8);
        config.put("open_log", 1);
        config.put("sensor_log", 1);
        config.put("backpressed_type", 1);
        config.put("error_url", "http://127.0.0.1:1/err");
        config.put("shareUrl", "https://share.example/g");
        config.put("tap_open_qualify", true);
        config.put("taptap_open_anti_addiction", false);
        config.put("taptap_close_rep", true);
        config.put("wx_ad_close_splashad", 1);
        // Read back below through checkTVAward's reply, whose value field is itself JSON text that
        // holds group.
        config.put("adPlatform", 11);
        long before = System.currentTimeMillis();
        Game.call("updateVersion", new Gson().toJson(config));

        assertEquals(1, DataMode.tv_autoload);
        assertEquals(8, DataMode.overtime_load);
        assertTrue(DataMode.openLog && DataMode.useSensorLog && DataMode.openTapQualify && DataMode.TAPTAP_CloseRep);
        assertFalse(DataMode.TAPTAP_ANTI_ADDICTION);
        assertEquals(1, DataMode.backPressedType);
        assertEquals("http://127.0.0.1:1/err", HttpDown.errorUrl);
        assertEquals("https://share.example/g", DataMode.shareUrl);
        assertEquals("true", SharedDataUtil.get("closeSplashAD"));
        assertTrue(SharedDataUtil.getLong("lastUserPlayTime") >= before);
        Game.call("checkTVAward", "{\"acttype\":\"a\"}");
        assertEquals(11.0, new Gson().fromJson(new Gson().fromJson(Game.sent("nativeSendJS").get(0), Map.class)
                .get("value").toString(), Map.class).get("group"));

        // The first broadcast goes out while Wi-Fi is active and the second after network(-1), so
        // one netWorkUpdate message with value 1 and one with 0 are expected.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        network(-1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        assertTrue(Game.sent("nativeSendJS").contains("{\"value\":\"1\",\"key\":\"netWorkUpdate\"}"));
        assertTrue(Game.sent("nativeSendJS").contains("{\"value\":\"0\",\"key\":\"netWorkUpdate\"}"));

        // Code 2 is above the installed 1 while min_code 1 is not, so this is the optional update.
        // On Wi-Fi the test expects exactly one fetch before the install offer.
        click(dialogSaying("系统为你下载了最新版本，是否安装？"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, requests.get());
        assertInstallerThenExit();
    }

    @Test
    public void errorLinesArePostedToTheErrorUrl() throws Exception {
        // Synchronized because the server's handler thread adds lines while the test thread scans
        // them.
        List<String> posted = Collections.synchronizedList(new ArrayList<>());
        server.createContext("/err", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        Game.startAgreed();
        Game.call("updateVersion", "{\"error_url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/err\"}");
        // Makes the TDSUser login fail, so loginwx with type 11 is expected to post a
        // GM88-loginError line to the configured error_url.
        TDSUser.loginDecision = TDSUser.ERROR;
        Game.call("loginwx", "{\"type\":11}");
        Game.next(SingleLoginActivity.class);
        Game.await(() -> posted.stream().anyMatch(line -> line.startsWith("GM88-loginError:loginType=")));
    }

    @Test
    public void aMandatoryUpdateDownloadsWithProgressThenInstallsAndExits() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Game.startAgreed();
        // min_code 2 is above the installed version, so this update is mandatory. The test expects
        // the download to start without a question and a ProgressDialog to reach 100, then the
        // installer and the exit.
        Game.call("updateVersion", new Gson().toJson(config(3, 2, true)));

        Game.await(() -> requests.get() == 1);
        assertInstallerThenExit();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void aWrongMd5IsReportedAndAMandatoryOneThenAsksToExit() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Game.startAgreed();
        SharedDataUtil.set("lastUserPlayTime", "1700000000000");
        Game.call("updateVersion", new Gson().toJson(config(2, 1, false)));
        // With a wrong hash on the optional update, the first message sent to the game must be a
        // jsErrorReport that mentions md5-wrong.
        Game.await(() -> Game.sent("nativeSendJS").stream().anyMatch(m -> m.contains("md5-wrong")));
        assertTrue(Game.sent("nativeSendJS").get(0).contains("jsErrorReport"));

        // The mandatory config fetches again, making 2 requests in all. With the hash still wrong
        // no installer may start, and the failure dialog's positive button must exit with code 0.
        Game.call("updateVersion", new Gson().toJson(config(3, 2, false)));
        AlertDialog failed = dialogSaying("更新失败，请手动下载最新版本");
        assertEquals(2, requests.get());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(failed, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(0), Game.exits);
    }

    @Test
    public void onMobileDataTheUpdateIsAskedFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        Game.startAgreed();
        SharedDataUtil.set("lastUserPlayTime", "1700000000000");
        Game.call("updateVersion", new Gson().toJson(config(2, 1, true)));
        // On mobile data the dialog shows weight 12.5 as the size in M. Declining the optional
        // update leaves the game running, declining the mandatory one below exits with 0, and
        // neither fetches the APK.
        click(dialogSaying("游戏有更新，建议下载最新版本（将消耗12.5M流量），确定吗？"), DialogInterface.BUTTON_NEGATIVE);

        Game.call("updateVersion", new Gson().toJson(config(3, 2, true)));
        click(dialogSaying("游戏有重要更新，请下载最新版本（将消耗12.5M流量），确定吗？"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(0), Game.exits);
        assertEquals(0, requests.get());
    }

    @Test
    public void noNewerCodeFetchesNothing() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Game.startAgreed();
        Game.call("updateVersion", new Gson().toJson(config(2, 1, true))); // first play: no APK yet
        // Code 1 equals the installed version, so nothing is newer and no fetch, dialog or toast
        // may follow.
        Game.call("updateVersion", new Gson().toJson(config(1, 1, true)));
        // Gives any wrongly started download or dialog time to appear before the counts are
        // checked.
        Thread.sleep(300);
        Game.idle();
        assertEquals(0, requests.get());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }
}
