/*
 * flatMap step of the retry handler. For each error paired with its attempt number, scheduleRetry
 * returns either a two-second timer, recording the attempt in the shared retryCounter, or the
 * error itself after the fifth retry.
 */
package com.nd.android.sdp.dm.service.download;

import androidx.core.util.Pair;

import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.functions.Func1;

final class RetryDelayFunc implements Func1 {

    private final DownloadOptions options;

    private final String url;

    private final int[] retryCounter;

    private RetryDelayFunc(DownloadOptions options, String url, int[] retryCounter) {
        this.options = options;
        this.url = url;
        this.retryCounter = retryCounter;
    }

    public static Func1 create(DownloadOptions options, String url, int[] retryCounter) {
        return new RetryDelayFunc(options, url, retryCounter);
    }

    @Override
    public Object call(Object o) {
        return DownloadTaskManager.scheduleRetry(options, url, retryCounter, (Pair<? extends Throwable, Integer>) o);
    }
}
