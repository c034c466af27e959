package com.nd.hy.android.download.core.exception;

import com.nd.hy.android.download.core.constant.ErrorMessage;

/** The task was paused or removed while it ran. */
public class InterruptTaskException extends DownloadException {

    public InterruptTaskException() {
        super(ErrorMessage.INTERRUPTED);
    }
}
