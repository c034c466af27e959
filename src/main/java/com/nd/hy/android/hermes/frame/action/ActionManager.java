/*
 * Keeps one process-wide ActionConfig, replaceable through init, which RequestManager reads
 * whenever an action fails.
 */
package com.nd.hy.android.hermes.frame.action;

/**
 * Holds the app's {@link ActionConfig}.
 */
public class ActionManager {

    private static ActionConfig config = new ActionConfig();

    public static void init(ActionConfig actionConfig) {
        config = actionConfig;
    }

    public static ActionConfig getConfig() {
        return config;
    }
}
