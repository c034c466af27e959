/*
 * Stateless singleton map function that reduces each non-empty one-second batch of progress
 * records to its last record, so only the newest progress is saved.
 */
package com.nd.android.sdp.dm.service.download;

import com.nd.android.sdp.dm.model.DownloadRecordImpl;

import java.util.List;

import rx.functions.Func1;

final class LastItemFunc implements Func1 {

    private static final LastItemFunc INSTANCE = new LastItemFunc();

    private LastItemFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return DownloadTaskManager.lastItem((List<DownloadRecordImpl>) o);
    }
}
