/*
 * Adapts DownloadTaskManager.downloadTask to an RxJava Func1 for flatMap in the download pipeline.
 * Each md5 string emitted by the fetch stage becomes the observable that downloads the bound URL
 * with the bound options.
 */
package com.nd.android.sdp.dm.service.download;

import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.functions.Func1;

final class DownloadFunc implements Func1 {

    private final DownloadTaskManager service;

    private final String url;

    private final DownloadOptions options;

    private DownloadFunc(DownloadTaskManager service, String url, DownloadOptions options) {
        this.service = service;
        this.url = url;
        this.options = options;
    }

    public static Func1 create(DownloadTaskManager service, String url, DownloadOptions options) {
        return new DownloadFunc(service, url, options);
    }

    @Override
    public Object call(Object o) {
        return service.downloadTask(url, options, (String) o);
    }
}
