package com.lz.localgamecysst.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small fixed pool for short background work (database reads and writes).
 */
public class ThreadPoolUtils {

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
