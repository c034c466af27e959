package com.nd.hy.android.logger.core.internal;

/** Reports the logging system's own failures. */
public final class InternalLogger {

    private InternalLogger() {
    }

    public static void error(String message) {
        System.err.println("LOGGER ERROR: " + message);
    }
}
