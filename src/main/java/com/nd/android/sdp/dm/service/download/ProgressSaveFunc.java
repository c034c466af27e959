/*
 * Final map stage of the download pipeline. It writes each per-second record to the download table
 * through saveProgress, using the bound options' module, then passes the same record on to the
 * subscriber.
 */
package com.nd.android.sdp.dm.service.download;

import com.nd.android.sdp.dm.model.DownloadRecordImpl;
import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.functions.Func1;

final class ProgressSaveFunc implements Func1 {

    private final DownloadTaskManager service;

    private final DownloadOptions options;

    private ProgressSaveFunc(DownloadTaskManager service, DownloadOptions options) {
        this.service = service;
        this.options = options;
    }

    public static Func1 create(DownloadTaskManager service, DownloadOptions options) {
        return new ProgressSaveFunc(service, options);
    }

    @Override
    public Object call(Object o) {
        return service.saveProgress(options, (DownloadRecordImpl) o);
    }
}
