package com.nd.hy.android.download.core.data.model;

/** Where a download task or resource stands. */
public enum DownloadStatus {
    STATUS_WAITING, STATUS_PREPARING, STATUS_DOWNLOADING, STATUS_PAUSE, STATUS_COMPLETED, STATUS_ERROR
}
