/*
 * Carries one request between a calling thread and the handler thread. The caller makes it with
 * createPayload, puts its inputs, hands it over and blocks in await; the handler runs execute,
 * which stores the result or the exception and counts the one-count latch down, after which the
 * caller reads getResult or getException. Each payload serves a single request, since its latch
 * cannot be reset.
 */
package com.nd.uc.account.internal.database.handler;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.uc.account.internal.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Action1;

public final class DbPayload<R> {

    private static final String TAG = DbPayload.class.getSimpleName();

    private static final int TIMEOUT = 60 * 1000;

    final CountDownLatch mCountDownLatch;
    final Map<String, Object> mParam;
    private final String mLogPrefix;

    /**
     * Written on the handler thread before countDown, or by the caller on a timeout or interrupt, and
     * read by the caller after await; the latch orders the handler's write before the read.
     */
    Exception mException = null;

    /**
     * Stays null when the callable returns null or fails, and also when await returned on a
     * timeout or interrupt.
     */
    R mResult;

    public String getLog() {
        String logContent = "";
        try {
            // If the param map cannot be serialized to JSON, the call-site and param text is
            // dropped but any exception message is still appended.
            logContent = "call from [" + mLogPrefix + "], with param: " + JsonUtils.map2jsonStr(mParam);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mException != null) {
            logContent += ", throw an exception with message: ";
            logContent += mException.getMessage();
        }

        return logContent;
    }

    private DbPayload(CountDownLatch countDownLatch, Map<String, Object> param, String logPrefix) {
        this.mCountDownLatch = countDownLatch;
        this.mParam = param;
        this.mLogPrefix = logPrefix;
    }

    public static <T> DbPayload<T> createPayload(String logPrefix) {
        Map<String, Object> param = new HashMap<>();
        return new DbPayload<>(new CountDownLatch(1), param, logPrefix);
    }

    public void put(String key, Object value) {
        this.mParam.put(key, value);
    }

    /**
     * Returns after the countdown, the timeout or an interrupt. After a timeout or interrupt the
     * exception is set (TimeoutException or InterruptedException) and the interrupt flag is kept.
     */
    public static void await(DbPayload payload) {
        try {
            if (!payload.mCountDownLatch.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
                payload.mException = new TimeoutException("no response within " + TIMEOUT + " ms");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            payload.mException = e;
        }
    }

    static <T> T getKey(Map<String, Object> param, String key) {
        // Unchecked cast: a value of another type fails with ClassCastException only where the
        // caller assigns the result.
        return (T) param.get(key);
    }

    public Exception getException() {
        return mException;
    }

    public R getResult() {
        return mResult;
    }

    public void execute(Callable<R> callable) {
        // With no scheduler given, fromCallable runs the callable synchronously on the thread
        // calling execute, which is the looper thread when DataCacheHandler calls it.
        Observable<R> observable = Observable.fromCallable(callable);
        observable.subscribe(new Action1<R>() {
            @Override
            public void call(R result) {
                // The result is stored before countDown so the latch publishes it to the caller
                // waiting in await.
                mResult = result;
                mCountDownLatch.countDown();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.d(TAG, "end    异常：" + throwable.getMessage());
                // A Throwable that is not an Exception still releases the caller but leaves
                // getException null, so it looks like a null result.
                if (throwable instanceof Exception) {
                    mException = (Exception) throwable;
                }
                mCountDownLatch.countDown();
            }
        });
    }
}
