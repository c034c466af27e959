/*
 * Contract for opening a download stream for a URL with optional headers, then reporting the
 * length of that opened content.
 */
package com.nd.android.sdp.dm.fetcher;

import com.nd.android.sdp.dm.exception.DownloadHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface StreamFetcher {
    InputStream openStream(String url, Map<String, String> requestHeaders) throws IOException, DownloadHttpException;

    long getContentLength();
}
