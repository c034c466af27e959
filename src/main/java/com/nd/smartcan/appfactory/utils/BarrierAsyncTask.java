/*
 * Runs a barrier task first on a three-thread pool, then lets each later command start only once
 * that barrier has finished, whether it returned or threw.
 */
package com.nd.smartcan.appfactory.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An executor whose tasks wait until a first (barrier) task has run. */
public class BarrierAsyncTask implements Executor {

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final CountDownLatch mBarrier = new CountDownLatch(1);

    public BarrierAsyncTask(final Runnable barrier) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    barrier.run();
                } finally {
                    // Counting down in finally opens the latch even when the barrier throws, so
                    // queued commands never wait forever on a failed barrier.
                    mBarrier.countDown();
                }
            }
        });
    }

    @Override
    public void execute(final Runnable command) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mBarrier.await();
                } catch (InterruptedException e) {
                    // An interrupted wait restores the interrupt flag and drops the command
                    // without running it.
                    Thread.currentThread().interrupt();
                    return;
                }
                command.run();
            }
        });
    }
}
