/*
 * RxJava 1 action that forwards each emitted item to a DownloadObserver after casting it to
 * DownloadRecordImpl, so an item of any other type throws ClassCastException.
 */
package com.nd.android.sdp.dm.observer;

import com.nd.android.sdp.dm.model.DownloadRecordImpl;

final class DownloadListenerAction implements rx.functions.Action1 {

    private final DownloadObserver observer;

    private DownloadListenerAction(DownloadObserver observer) {
        this.observer = observer;
    }

    public static rx.functions.Action1 of(DownloadObserver observer) {
        return new DownloadListenerAction(observer);
    }


    @Override
    public void call(Object delayInfo) {
        observer.onDownloadObserver((DownloadRecordImpl) delayInfo);
    }
}
