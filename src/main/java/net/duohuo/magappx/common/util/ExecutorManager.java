/*
 * Runs tasks one at a time, in submission order, on a single background thread.
 */
package net.duohuo.magappx.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void run(Runnable runnable) {
        executor.execute(runnable);
    }
}
