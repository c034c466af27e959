/*
 * Builds fixed-size thread pools for the app factory, with named daemon threads of a clamped
 * priority and a queue that hands out waiting tasks in arrival order or, for LIFO, newest first.
 */
package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.keying.QueueProcessingType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DefaultConfigurationFactory {

    private DefaultConfigurationFactory() {
    }

    /** A fixed pool of {@code poolSize} threads of the given priority, taking queued tasks first-in or last-in first. */
    public static Executor createExecutor(int poolSize, final int priority, QueueProcessingType type) {
        // For LIFO, the deque's offer, poll and take all work at its head, so a newly queued task
        // goes in front and is taken first; e.g. tasks A, B, C queued while every thread is busy
        // run as C, B, A.
        BlockingQueue<Runnable> queue = type == QueueProcessingType.LIFO
                ? new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable runnable) {
                        return offerFirst(runnable);
                    }

                    @Override
                    public Runnable poll() {
                        return pollFirst();
                    }

                    @Override
                    public Runnable take() throws InterruptedException {
                        return takeFirst();
                    }
                }
                : new LinkedBlockingQueue<Runnable>();
        // One counter is shared by all threads of this pool, giving each a distinct name such as
        // apf-pool-1, apf-pool-2.
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "apf-pool-" + count.incrementAndGet());
                thread.setDaemon(true);
                // The priority is clamped to the range 1 to 10 because Thread.setPriority throws
                // outside it; e.g. 12 becomes 10 and 0 becomes 1.
                thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
                return thread;
            }
        };
        return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue, factory);
    }
}
