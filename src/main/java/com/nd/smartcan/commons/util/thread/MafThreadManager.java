package com.nd.smartcan.commons.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The shared background pool that framework and component code hand work to. */
public final class MafThreadManager {

    private static final MafThreadManager INSTANCE = new MafThreadManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private MafThreadManager() {
    }

    public static MafThreadManager instance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
