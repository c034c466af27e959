/*
 * Runs call on a shared cached thread pool and posts the outcome to the main looper: onSuccess
 * with the returned value, or onException with the thrown exception. onFinally then runs in that
 * same main-thread message, even if the callback threw. Exceptions from the callbacks are logged,
 * not rethrown.
 */
package com.nd.hy.android.commons.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work run off the main thread (call), whose outcome is handed over on the main thread:
 * onSuccess with the result or onException with the failure, then onFinally.
 */
public abstract class SafeAsyncTask<T> implements Callable<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // call runs on the pool thread; only the callbacks run on the main thread.
                    final T result = call();
                    post(new Step() {
                        @Override
                        public void run() throws Exception {
                            onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    post(new Step() {
                        @Override
                        public void run() throws Exception {
                            onException(e);
                        }
                    });
                }
            }
        });
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Wraps one callback so onFinally follows it in a single main-thread message, each guarded on
     * its own.
     */
    private void post(final Step step) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    step.run();
                } catch (Exception e) {
                    Log.w("SafeAsyncTask", "callback failed", e);
                } finally {
                    try {
                        onFinally();
                    } catch (Exception e) {
                        Log.w("SafeAsyncTask", "onFinally failed", e);
                    }
                }
            }
        });
    }

    protected void onSuccess(T result) throws Exception {
    }

    /**
     * By default the failure is only logged; subclasses override this to react.
     */
    protected void onException(Exception e) throws RuntimeException {
        Log.w("SafeAsyncTask", "task failed", e);
    }

    protected void onFinally() throws RuntimeException {
    }
}
