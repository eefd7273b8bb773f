/*
 * Runs work either on one shared cached thread pool or on the main thread.
 */
package com.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtils {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so tasks never wait behind each
     * other.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void runOnThreadPool(Runnable runnable) {
        pool.execute(runnable);
    }

    public static <T> Future<T> runOnThreadPool(Callable<T> callable) {
        // Unlike execute, submit keeps a thrown exception inside the returned Future, where get
        // rethrows it.
        return pool.submit(callable);
    }

    /** Runs on the main thread (posted to the main looper). */
    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
