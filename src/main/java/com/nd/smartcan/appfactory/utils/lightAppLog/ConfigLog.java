package com.nd.smartcan.appfactory.utils.lightAppLog;

/** The light app log's setup, made once for the process. */
public final class ConfigLog {

    private static final ConfigLog INSTANCE = new ConfigLog();

    private ConfigLog() {
    }

    public static ConfigLog instance() {
        return INSTANCE;
    }
}
