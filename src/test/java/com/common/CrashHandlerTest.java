/*
 * Checks that after the app starts, an exception escaping a thread is logged under
 * MyExceptionHandler with a message starting "Uncaught exception" and then passed, as the same
 * object, to the default handler that was installed before startup.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrevo.main.Game;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J32: an uncaught exception is logged and handed to the handler that was there before the app's. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // This is installed before startAgreed, so the app's handler finds the recorder as the
        // previous handler to hand on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            Game.startAgreed();
            RuntimeException crash = new RuntimeException("boom");
            Thread worker = new Thread(() -> {
                throw crash;
            });
            worker.start();
            // join ensures the worker thread has ended before the list and the log are checked.
            worker.join();
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
            assertTrue(ShadowLog.getLogsForTag("MyExceptionHandler").stream()
                    .anyMatch(log -> log.throwable == crash && log.msg.startsWith("Uncaught exception")));
        } finally {
            // Restores the process-wide default handler so that later tests in the same JVM do not
            // see the recorder.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
