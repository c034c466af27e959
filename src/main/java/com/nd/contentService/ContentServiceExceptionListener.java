package com.nd.contentService;

/** Told when a transfer could not run at all. */
public interface ContentServiceExceptionListener {
    void onException(String remoteUrl, String localFilePath, boolean isDownFile, Exception e);
}
