/*
 * OnSubscribe for the fetch stage, run on every subscription, including resubscriptions after a
 * retry. It asks DownloadTaskManager to copy a finished file with the same md5, which completes
 * empty, or otherwise to emit the md5 so downloading continues.
 */
package com.nd.android.sdp.dm.service.download;

import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.Observable;
import rx.Subscriber;

final class ExistingFileAction implements Observable.OnSubscribe {

    private final DownloadTaskManager service;

    private final String md5;

    private final DownloadOptions options;

    private final String url;

    private ExistingFileAction(DownloadTaskManager service, String md5, DownloadOptions options, String url) {
        this.service = service;
        this.md5 = md5;
        this.options = options;
        this.url = url;
    }

    public static Observable.OnSubscribe create(DownloadTaskManager service, String md5, DownloadOptions options, String url) {
        return new ExistingFileAction(service, md5, options, url);
    }

    @Override
    public void call(Object o) {
        service.reuseExistingFile(md5, options, url, (Subscriber) o);
    }
}
