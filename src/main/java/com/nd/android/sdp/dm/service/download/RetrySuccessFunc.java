/*
 * Map stage placed after the timeout. Each record passes through unchanged, but the first one
 * after a retry logs the retry success and resets the retryCounter that RetryDelayFunc sets, so
 * each run of retries is reported once.
 */
package com.nd.android.sdp.dm.service.download;

import com.nd.android.sdp.dm.model.DownloadRecordImpl;
import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.functions.Func1;

final class RetrySuccessFunc implements Func1 {

    private final int[] retryCounter;

    private final DownloadOptions options;

    private final String url;

    private RetrySuccessFunc(int[] retryCounter, DownloadOptions options, String url) {
        this.retryCounter = retryCounter;
        this.options = options;
        this.url = url;
    }

    public static Func1 create(int[] retryCounter, DownloadOptions options, String url) {
        return new RetrySuccessFunc(retryCounter, options, url);
    }

    @Override
    public Object call(Object o) {
        return DownloadTaskManager.onRetrySuccess(retryCounter, options, url, (DownloadRecordImpl) o);
    }
}
