/*
 * retryWhen handler for one download pipeline. It receives the stream of errors and, through
 * buildRetryObservable, builds the stream that either triggers a delayed resubscription or fails.
 * The retryCounter array is shared with RetrySuccessFunc.
 */
package com.nd.android.sdp.dm.service.download;

import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.Observable;
import rx.functions.Func1;

final class RetryCountFunc implements Func1 {

    private final DownloadOptions options;

    private final String url;

    private final int[] retryCounter;

    private RetryCountFunc(DownloadOptions options, String url, int[] retryCounter) {
        this.options = options;
        this.url = url;
        this.retryCounter = retryCounter;
    }

    public static Func1 create(DownloadOptions options, String url, int[] retryCounter) {
        return new RetryCountFunc(options, url, retryCounter);
    }

    @Override
    public Object call(Object o) {
        return DownloadTaskManager.buildRetryObservable(options, url, retryCounter, (Observable<? extends Throwable>) o);
    }
}
