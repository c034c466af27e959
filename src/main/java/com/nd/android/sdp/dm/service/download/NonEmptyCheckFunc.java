/*
 * Stateless singleton filter that drops empty progress batches, which the one-second buffer emits
 * when nothing arrived, so the last-item step never sees an empty list.
 */
package com.nd.android.sdp.dm.service.download;

import com.nd.android.sdp.dm.model.DownloadRecordImpl;

import java.util.List;

import rx.functions.Func1;

final class NonEmptyCheckFunc implements Func1 {

    private static final NonEmptyCheckFunc INSTANCE = new NonEmptyCheckFunc();

    private NonEmptyCheckFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return DownloadTaskManager.isNonEmpty((List<DownloadRecordImpl>) o);
    }
}
