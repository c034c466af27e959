/*
 * Builds a fixed-size pool for background work.
 */
package com.nd.uc.account.internal.di.module;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import dagger.Module;

/** The pool that runs the SDK's background requests. */
@Module
public class ThreadPoolModule {
    public ThreadPoolExecutor getThreadPoolExecutor() {
        // Uses at least two threads, otherwise one per processor: a 1-core device gets 2 and an
        // 8-core device gets 8.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Core size equals max size and the queue is unbounded, so extra tasks wait in the queue
        // instead of adding threads.
        return new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
