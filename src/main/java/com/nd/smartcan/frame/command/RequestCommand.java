package com.nd.smartcan.frame.command;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

/** A piece of work (usually a request) that runs off the main thread and reports back on it. */
public abstract class RequestCommand<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T execute() throws Exception;

    /** Runs execute() on the network pool; the callback hears the result or the failure on the main thread. */
    public void post(final CommandCallback<T> callback) {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = execute();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });
                }
            }
        });
    }
}
