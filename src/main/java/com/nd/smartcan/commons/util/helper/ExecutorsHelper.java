package com.nd.smartcan.commons.util.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The frame's shared thread pools. */
public final class ExecutorsHelper {

    private static final ExecutorsHelper INSTANCE = new ExecutorsHelper();
    private final ExecutorService mNetworkExecutor = Executors.newFixedThreadPool(5);

    private ExecutorsHelper() {
    }

    public static ExecutorsHelper instance() {
        return INSTANCE;
    }

    public ExecutorService getNetworkExecutor() {
        return mNetworkExecutor;
    }
}
