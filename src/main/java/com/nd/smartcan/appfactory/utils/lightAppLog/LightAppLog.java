package com.nd.smartcan.appfactory.utils.lightAppLog;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/** The log of the light app update runs: lines are kept until {@link #commit()} writes them out together. */
public final class LightAppLog {

    private static final String TAG = "LightAppLog";
    private static final List<String> LINES = new ArrayList<String>();

    private LightAppLog() {
    }

    public static void i(String msg) {
        add("I", null, msg);
    }

    public static void i(String event, String msg) {
        add("I", event, msg);
    }

    public static void e(String msg) {
        add("E", null, msg);
    }

    public static void e(String event, String msg) {
        add("E", event, msg);
    }

    private static synchronized void add(String level, String event, String msg) {
        LINES.add(level + " " + (event == null ? "" : "[" + event + "] ") + msg);
    }

    /** Writes the kept lines to the log and starts a new run. */
    public static synchronized void commit() {
        for (String line : LINES) {
            Logger.i(TAG, line);
        }
        LINES.clear();
    }
}
