/*
 * Creates empty files under UpdateFile's preload root and the app cache, calls the game's file
 * checks and deleteEgretUpdateFile, and inspects the files or the JSON replies. The checks answer
 * through nativeSendJS, possibly after the call returns, so reply polls Game.values for the key
 * before reading it. The deletions are checked straight after each call.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixrevo.main.Game;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4's checks and deletions: the game's files under UpdateFile's preload root. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFileTest {

    @Before
    public void setUp() throws Exception {
        Game.startAgreed();
    }

    /**
     * Makes the parent folders first so that nested paths such as res/b.png work; the file is left
     * empty.
     */
    private static File write(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    /** The value of the nativeSendJS message under this key (sent from a worker thread): a text, as the game reads it. */
    private static String reply(String key) throws InterruptedException {
        Game.await(() -> !Game.values(key).isEmpty());
        return (String) Game.values(key).get(0);
    }

    @Test
    public void checksAnswerWhatThePreloadRootHolds() throws Exception {
        write(UpdateFile.getPreloadRoot() + "a.js");
        write(UpdateFile.getPreloadRoot() + "res/b.png");

        Game.call("check_list", "");
        assertEquals("[\"a.js\",\"res/b.png\"]", reply("check_list"));

        // Only a.js of the two names exists, so the reply should count exist as 1 and list
        // res/c.png as missing; with checkNum 0 the test expects ok to be 0.
        Game.call("check_package", "{\"list\":\"a.js,res/c.png\",\"checkNum\":0}");
        // Gson reads JSON numbers into a raw Map as Double, which is why the counts compare as 0.0
        // and 1.0.
        Map<?, ?> check = new Gson().fromJson(reply("check_package"), Map.class);
        assertEquals(0.0, check.get("ok"));
        assertEquals(1.0, check.get("exist"));
        assertEquals(Arrays.asList("res/c.png"), check.get("miss"));

        // Both files exist and checkNum is 1, so the test expects ok to be 1 and no miss key at
        // all.
        Game.call("check_update", "{\"list\":\"a.js,res/b.png\",\"checkNum\":1}");
        Map<?, ?> counted = new Gson().fromJson(reply("check_update"), Map.class);
        assertEquals(1.0, counted.get("ok"));
        assertFalse(counted.containsKey("miss"));
    }

    @Test
    public void deleteEgretUpdateFileClearsWhatEachCodeNames() throws Exception {
        File code = write(UpdateFile.getPreloadRoot() + "main.js");
        File image = write(UpdateFile.getPreloadRoot() + "res/b.png");
        File cache = write(RuntimeEnvironment.getApplication().getCacheDir() + "/x.tmp");

        // Code 3 must remove the script and the cache file but keep the image. Code 1 clears only
        // the cache, code 2 only the image, and an empty code clears both.
        Game.call("deleteEgretUpdateFile", "3");
        assertFalse(code.exists());
        assertTrue(image.exists());
        assertFalse(cache.exists());

        write(cache.getPath());
        Game.call("deleteEgretUpdateFile", "1");
        assertTrue(image.exists());
        assertFalse(cache.exists());

        Game.call("deleteEgretUpdateFile", "2");
        assertFalse(image.exists());

        write(image.getPath());
        write(cache.getPath());
        Game.call("deleteEgretUpdateFile", "");
        assertFalse(image.exists());
        assertFalse(cache.exists());
    }
}
