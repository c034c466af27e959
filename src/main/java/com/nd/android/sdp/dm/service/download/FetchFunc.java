/*
 * Func1 used in the first flatMap of the download pipeline. It turns the incoming md5 into the
 * fetch observable for the bound URL and options, which either reuses a finished file or passes
 * the md5 on.
 */
package com.nd.android.sdp.dm.service.download;

import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.functions.Func1;

final class FetchFunc implements Func1 {

    private final DownloadTaskManager service;

    private final String url;

    private final DownloadOptions options;

    private FetchFunc(DownloadTaskManager service, String url, DownloadOptions options) {
        this.service = service;
        this.url = url;
        this.options = options;
    }

    public static Func1 create(DownloadTaskManager service, String url, DownloadOptions options) {
        return new FetchFunc(service, url, options);
    }

    @Override
    public Object call(Object o) {
        return service.fetchObservable(url, options, (String) o);
    }
}
