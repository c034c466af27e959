/*
 * Each call to execute queues a runnable on a fixed pool. The runnable calls the action and posts
 * either onSuccess or onFail to a main-looper Handler. Failures are turned into RequestError by
 * the ActionConfig that ActionManager holds at delivery time. HermesApp creates the manager, and
 * the frame's screens call it through postAction.
 */
package com.nd.hy.android.hermes.frame.service;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionManager;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs actions on a worker pool and reports each result on the main thread.
 */
public class RequestManager {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestManager() {
        // At most four actions run at once; further ones wait in the pool's queue.
        executor = Executors.newFixedThreadPool(4);
    }

    public <T extends Serializable> void execute(final Action<T> action, final RequestCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is captured in a final local, so the posted runnable delivers
                    // exactly this value.
                    final T result = action.execute();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Only Exception is caught, so an Error thrown by the action escapes on the
                    // worker thread and no callback is posted.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The config is read on the main thread when the failure is
                                // delivered, so an ActionManager.init done before then applies.
                                callback.onFail(ActionManager.getConfig().toRequestError(e));
                            }
                        }
                    });
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Queued actions still finish, but after this a new execute call is rejected by the executor
     * with RejectedExecutionException.
     */
    public void shutdown() {
        executor.shutdown();
    }
}
