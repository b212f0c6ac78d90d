package com.lz.localgamecysst.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small fixed pool for short background work (database reads and writes).
 */
public class ThreadPoolUtils {

    private static final int POOL_SIZE = 3;

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "cysst-pool-" + mCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            sExecutor.execute(runnable);
        }
    }
}
