package com.nd.contentService;

import com.nd.smartcan.core.restful.ResourceException;

/** Told how an upload goes; asked for a new session when the one given has expired. */
public interface TransmitListener {
    void onProgress(String path, long transferred, long total);

    void onGetSession(TransmitInfo info) throws ResourceException;

    void onSuccess(String path, String dentryId, String response);

    void onFail(String path, String errorMsg, int errorCode);
}
