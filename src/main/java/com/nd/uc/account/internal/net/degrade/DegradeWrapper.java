package com.nd.uc.account.internal.net.degrade;

import com.nd.uc.account.NdUcSdkException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Degrades a request: when the caller allows it and the configured strategy code holds the request's
 * code (a bit), a request that fails or outlasts the configured timeout gives the listener's
 * placeholder data instead.
 */
public class DegradeWrapper {
    private final int mStrategyCode;
    private final long mTimeout;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public DegradeWrapper(int strategyCode, long timeout) {
        mStrategyCode = strategyCode;
        mTimeout = timeout;
    }

    public <T> T wrapperDegradeRequest(boolean degrade, int code, final OnDegradeRequestListener<T> listener)
            throws NdUcSdkException {
        if (!degrade || (mStrategyCode & code) == 0) {
            return listener.request();
        }
        Future<T> future = mExecutor.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return listener.request();
            }
        });
        try {
            return mTimeout > 0 ? future.get(mTimeout, TimeUnit.MILLISECONDS) : future.get();
        } catch (TimeoutException | ExecutionException e) {
            future.cancel(true);
            return listener.mockData();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return listener.mockData();
        }
    }

    public interface OnDegradeRequestListener<T> {
        T request() throws NdUcSdkException;

        /** The placeholder given when the request is degraded. */
        T mockData();
    }
}
