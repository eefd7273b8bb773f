/*
 * Checks saving game photos into the gallery through MediaStore. Base64 data URIs are decoded,
 * flipped upside down and stored as JPEG or PNG, followed by processImgComplete. Photo URLs are
 * downloaded first: GIFs are stored byte for byte and get a savePhoto reply of 1 or 0, while other
 * images are stored as JPEG with no reply. setUp registers the streams that catch the first three
 * inserted images.
 */
package com.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Base64;
import com.ixrevo.main.Game;
import com.ixrevo.main.MainActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** J10: the game's photos saved to the gallery (MediaStore, DCIM/gamephoto). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    /**
     * The shadow resolver records every insert and update the app makes, and hands out the
     * registered output streams.
     */
    private ShadowContentResolver gallery;
    /** What the gallery received for its 1st, 2nd, ... new image. */
    private final List<ByteArrayOutputStream> saved = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MainActivity main = Game.startAgreed();
        gallery = shadowOf(main.getContentResolver());
        // Starting the id counter at 0 gives the first insert id 1, the second id 2 and so on,
        // matching the URIs registered below.
        gallery.setNextDatabaseIdForInserts(0);
        for (int id = 1; id <= 3; id++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            saved.add(out);
            // When the app opens an output stream on the URI of image id, its bytes land in the
            // matching saved entry.
            gallery.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(String.valueOf(id)).build(), out);
        }
    }

    private ContentValues inserted(int index) {
        return gallery.getInsertStatements().get(index).getContentValues();
    }

    /** A 16x32 picture: red over blue. */
    private static String redOverBlue() {
        Bitmap bitmap = Bitmap.createBitmap(16, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Red fills only the top 16 rows; rows 16 to 31 keep the blue fill.
        int[] red = new int[16 * 16];
        Arrays.fill(red, Color.RED);
        bitmap.setPixels(red, 0, 16, 0, 0, 16, 16);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // This prefix is 22 characters long, which is why substring(22) below leaves only the
        // Base64 part.
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /** The saved picture is upside down: blue over red. */
    private static void assertFlipped(ByteArrayOutputStream saved) {
        Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // One point in each half is sampled. The loose thresholds allow for JPEG loss, and the
        // swapped colours prove the flip.
        int top = image.getPixel(8, 4);
        int bottom = image.getPixel(8, 28);
        assertTrue(Color.blue(top) > 200 && Color.red(top) < 50);
        assertTrue(Color.red(bottom) > 200 && Color.blue(bottom) < 50);
    }

    @Test
    public void base64PhotosAreSavedFlippedToTheGallery() throws Exception {
        Game.call("savePhoto", redOverBlue());
        // A new image is inserted as pending under DCIM/gamephoto, then an update sets IS_PENDING
        // to 0 to publish it.
        assertEquals("DCIM/gamephoto", inserted(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", inserted(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(0, (int) gallery.getUpdateStatements().get(0).getContentValues()
                .getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertFlipped(saved.get(0));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // processImgComplete follows each save, and it still follows the failed one below.
        assertEquals(1, Game.sent("processImgComplete").size());

        // The Png variant keeps the PNG MIME type; the plain call stores JPEG.
        Game.call("savePhotoPng", redOverBlue());
        assertEquals("image/png", inserted(1).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertFlipped(saved.get(1));
        assertEquals(2, Game.sent("processImgComplete").size());

        // This payload is rejected: the failure toast shows, no third insert is made, and the
        // completion message is still sent.
        Game.call("savePhoto", "bm90IGFuIGltYWdl");
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, gallery.getInsertStatements().size());
        assertEquals(3, Game.sent("processImgComplete").size());
    }

    @Test
    public void photoUrlsAreDownloadedAndOnlyGifsAnswer() throws Exception {
        // These bytes are served as the GIF and must reach the gallery unchanged.
        byte[] gif = Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT);
        Map<String, byte[]> served = new HashMap<>();
        served.put("/p/anim.gif", gif);
        served.put("/p/pic.png", Base64.decode(redOverBlue().substring(22), Base64.DEFAULT));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A path that is not known gets a 404, with length -1 meaning no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the response; without it the client would keep waiting.
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/p/";
        try {
            Game.call("savePhoto", base + "anim.gif");
            // URL photos are fetched off the test thread, so the test waits for the savePhoto
            // reply.
            Game.await(() -> Game.values("savePhoto").size() == 1);
            assertEquals("1", Game.values("savePhoto").get(0));
            // The display name is the file name without its extension.
            assertEquals("anim", inserted(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            assertEquals("image/gif", inserted(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertEquals("DCIM/gamephoto", inserted(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            assertArrayEquals(gif, saved.get(0).toByteArray());

            Game.call("savePhoto", base + "gone.gif");
            Game.await(() -> Game.values("savePhoto").size() == 2);
            // A download failure answers "0" and inserts nothing.
            assertEquals("0", Game.values("savePhoto").get(1));

            Game.call("savePhoto", base + "pic.png?v=2");
            // A non-GIF is re-encoded as JPEG even with a query string, and the test waits for
            // both the write and the publish update. The reply count staying at 2 shows that no
            // answer is sent.
            Game.await(() -> saved.get(1).size() > 0 && gallery.getUpdateStatements().size() == 1);
            assertEquals("image/jpeg", inserted(1).getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertEquals(2, Game.values("savePhoto").size());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
