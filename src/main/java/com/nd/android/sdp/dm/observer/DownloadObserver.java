package com.nd.android.sdp.dm.observer;

import com.nd.android.sdp.dm.model.DownloadRecordImpl;

/**
 * Told of each download record that a download emits.
 */
public interface DownloadObserver {
    void onDownloadObserver(DownloadRecordImpl record);
}
