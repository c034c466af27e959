/*
 * Throwable that carries an HTTP error code and, when built from a record, that record;
 * getDownloadInfo returns null after the code-only constructor.
 */
package com.nd.android.sdp.dm.exception;

import com.nd.android.sdp.dm.model.DownloadRecord;

public class DownloadHttpException extends Throwable {

    /**
     * http错误码
     */
    private final int mHttpCode;
    /**
     * 下载信息
     */
    private final DownloadRecord mDownloadInfo;

    public DownloadHttpException(int httpCode) {
        mHttpCode = httpCode;
        this.mDownloadInfo = null;
    }

    public DownloadHttpException(DownloadRecord downloadInfo) {
        // The code is read from the record's flags.
        mHttpCode = downloadInfo.getFlags();
        this.mDownloadInfo = downloadInfo;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public DownloadRecord getDownloadInfo() {
        return mDownloadInfo;
    }
}
