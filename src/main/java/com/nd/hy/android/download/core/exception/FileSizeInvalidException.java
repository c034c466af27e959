package com.nd.hy.android.download.core.exception;

import com.nd.hy.android.download.core.constant.ErrorMessage;

/** The size of what is to be downloaded could not be found. */
public class FileSizeInvalidException extends DownloadException {

    public FileSizeInvalidException() {
        super(ErrorMessage.FILE_SIZE_FAILED);
    }
}
