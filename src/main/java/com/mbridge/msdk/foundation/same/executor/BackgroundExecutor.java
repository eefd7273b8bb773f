/*
 * Lazily builds one shared thread pool and exposes two boolean settings, each read from
 * SettingsStore on the first call and cached for later calls.
 */
package com.mbridge.msdk.foundation.same.executor;

import com.mbridge.msdk.foundation.tools.SettingsStore;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundExecutor {
    private static ThreadPoolExecutor executor;
    private static AtomicBoolean enabledFlag;
    private static AtomicBoolean secondaryFlag;

    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            int count = Runtime.getRuntime().availableProcessors();
            // Twice the processor count plus one, e.g. 4 processors give 9 threads; core and
            // maximum are equal, so surplus tasks wait in the unbounded deque instead of growing
            // the pool.
            int poolSize = count * 2 + 1;
            // DiscardPolicy drops rejected tasks without throwing.
            executor = new ThreadPoolExecutor(poolSize, poolSize, 5, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {

                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    // Non-daemon threads keep the JVM alive while they run.
                    thread.setDaemon(false);
                    return thread;
                }
            }, new ThreadPoolExecutor.DiscardPolicy());
        }
        // Idle core threads exit after 5 seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Reads the "u_i_l_l_n" setting once and caches it; defaults to true.
     */
    public static boolean isEnabledFlag() {
        // Only the first call reads the store, so later changes to the setting are not seen.
        if (enabledFlag == null) {
            boolean flag = SettingsStore.getInstance().getBoolean("u_i_l_l_n", true);
            enabledFlag = new AtomicBoolean(flag);
        }
        return enabledFlag != null && enabledFlag.get();
    }

    /**
     * Reads the "u_i_l_l_b_d" setting once and caches it; defaults to false.
     */
    public static boolean isSecondaryFlag() {
        if (secondaryFlag == null) {
            boolean flag = SettingsStore.getInstance().getBoolean("u_i_l_l_b_d", false);
            secondaryFlag = new AtomicBoolean(flag);
        }
        return secondaryFlag != null && secondaryFlag.get();
    }

}
