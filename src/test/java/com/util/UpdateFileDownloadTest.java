/*
 * Runs the game's downUpdateFile and downFile calls against an in-process HTTP server on a
 * loopback port, then checks the bytes that land under UpdateFile's preload root. setUp fills the
 * served map and starts a server whose root handler answers each request path from that map.
 * request builds the JSON argument with the port the server picked, and read and loading inspect
 * the results. Each test starts the game with startAgreed before calling it, and tearDown stops
 * the server so the next test binds a fresh port.
 */
package com.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import com.ixrevo.main.Game;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J4's downloads: downUpdateFile / downFile fetch the game's files from a local server into the preload root. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFileDownloadTest {
    /**
     * Bodies keyed by exact request path, so a listed name x is served only if /up/ plus x is a
     * key; any other path gets a 404.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Game.startAgreed();
        // 300 repeats of a 10-byte text make 3000 bytes, and with the 4-byte image that gives the
        // 3004 that request sends as size.
        served.put("/up/a.js", "var a = 1;".repeat(300).getBytes(StandardCharsets.UTF_8));
        served.put("/up/res/b.png", new byte[] {1, 2, 3, 4});
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            if (body == null) {
                // A length of -1 sends the headers with no body, which is how HttpServer marks an
                // empty response.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * list is pasted in raw, so callers pass either a JSON array or a quoted comma-separated
     * string.
     */
    private String request(String list) {
        return "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/up/\",\"list\":" + list
                + ",\"size\":3004}";
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(UpdateFile.getPreloadRoot() + path).toPath());
    }

    /**
     * Null until a ProgressDialog is the newest dialog; any later dialog of another kind also
     * gives null.
     */
    private static ProgressDialog loading() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof ProgressDialog ? (ProgressDialog) latest : null;
    }

    @Test
    public void downUpdateFileFetchesIntoThePreloadRootWithTheLoadingUi() throws Exception {
        Game.call("downUpdateFile", request("[\"a.js\",\"res/b.png\"]"));
        // Waits until the loading dialog exists and has been dismissed, which the test takes as
        // the end of the batch.
        Game.await(() -> loading() != null && !loading().isShowing());

        assertArrayEquals(served.get("/up/a.js"), read("a.js"));
        assertArrayEquals(served.get("/up/res/b.png"), read("res/b.png"));
        assertEquals("正在更新文件...", shadowOf(loading()).getMessage().toString());
        assertEquals(100, loading().getProgress());
    }

    @Test
    public void downFileHasNoLoadingUiAndAFailedFetchMovesNothing() throws Exception {
        Game.call("updateVersion", "{}"); // the game's server config comes first
        Game.call("downFile", request("\"a.js,res/b.png\""));
        Game.await(() -> new File(UpdateFile.getPreloadRoot() + "res/b.png").isFile());
        assertNull(loading());

        Files.write(new File(UpdateFile.getPreloadRoot() + "a.js").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Game.call("downUpdateFile", request("[\"a.js\",\"res/missing.png\"]"));
        Game.await(() -> "更新文件下载失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading().isShowing());
        assertEquals("old", new String(read("a.js"), StandardCharsets.UTF_8));
        assertFalse(new File(UpdateFile.getPreloadRoot() + "res/missing.png").exists());
    }

    @Test
    public void aDownloadCutOffMidwayFailsAndMovesNothing() throws Exception {
        server.createContext("/up/cut.js", exchange -> {
            // A length of 0 announces a chunked body; 2048 bytes go out, then the handler throws,
            // so the body stops before its end.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[2048]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        Game.call("downUpdateFile", request("[\"a.js\",\"cut.js\"]"));
        Game.await(() -> "更新文件下载失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(UpdateFile.getPreloadRoot() + "cut.js").exists());
    }
}
