/*
 * Lazily builds one shared single-thread executor; tasks run one at a time, in submission order.
 */
package com.nd.apm.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The single background thread the monitoring and exception reports share. */
public class ExecutorUtils {

    private static ExecutorService executor;

    public static synchronized Executor getExecutor() {
        // The synchronized getter lets only the first call create it.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "apm-report");
                // A daemon thread does not keep the process alive.
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
