/*
 * Subclasses implement call and override the hooks. execute hands the work to the network executor
 * of ExecutorsHelper, and each hook is posted to the main Looper's handler. The worker waits for
 * onPreExecute and onSuccess to finish, so call never starts before onPreExecute has ended, and an
 * exception from either hook is reported the same way as one from call.
 */
package com.nd.smartcan.frame.util;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.util.concurrent.Callable;

/**
 * Runs {@link #call()} on a background thread and reports on the main thread: onPreExecute first,
 * then onSuccess or onException (onThrowable for errors that are not exceptions), then onFinally.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * Bound to the main Looper, so every hook runs on the UI thread whichever thread called
     * execute.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void execute() {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postAndWait(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            onPreExecute();
                            return null;
                        }
                    });
                    final ResultT result = SafeAsyncTask.this.call();
                    postAndWait(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            onSuccess(result);
                            return null;
                        }
                    });
                } catch (final Throwable t) {
                    // Any throwable from onPreExecute, call, onSuccess or the wait itself lands
                    // here. Posting to the same handler before the finally block posts onFinally
                    // keeps onException ahead of onFinally, since the handler runs posts in order.
                    postQuietly(new Runnable() {
                        @Override
                        public void run() {
                            if (t instanceof Exception) {
                                onException((Exception) t);
                            } else {
                                onThrowable(t);
                            }
                        }
                    });
                } finally {
                    postQuietly(new Runnable() {
                        @Override
                        public void run() {
                            onFinally();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs step on the main thread and blocks the worker until it ends. The done flag, read under
     * the lock, guards against a notify that comes before the wait and against spurious wakeups. A
     * failure of the step is rethrown on the worker, and an interrupted wait throws
     * InterruptedException, which also reaches onException.
     */
    private void postAndWait(final Callable<Void> step) throws Exception {
        final Exception[] failure = new Exception[1];
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    step.call();
                } catch (Exception e) {
                    failure[0] = e;
                } finally {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        });
        synchronized (lock) {
            while (!done[0]) {
                lock.wait();
            }
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private void postQuietly(Runnable runnable) {
        MAIN.post(runnable);
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT result) throws Exception {
    }

    /**
     * By default an exception goes on to onThrowable, so overriding only onThrowable handles both
     * kinds.
     */
    protected void onException(Exception e) throws RuntimeException {
        onThrowable(e);
    }

    protected void onThrowable(Throwable t) throws RuntimeException {
    }

    protected void onFinally() throws RuntimeException {
    }
}
