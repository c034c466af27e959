/*
 * Opens an HTTP GET download stream with OkHttp, adding any given request headers, and fails on
 * non-2xx status codes. The response is kept in a field so that getContentLength can later read
 * its Content-Length header.
 */
package com.nd.android.sdp.dm.fetcher;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.nd.android.sdp.dm.exception.DownloadHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 下载器默认实现
 */

public class OkHttpFetcher implements StreamFetcher {
    /**
     * Shared between calls: openStream must succeed before getContentLength reads it.
     */
    private Response response;

    @Override
    public InputStream openStream(String url, Map<String, String> requestHeaders) throws IOException, DownloadHttpException {
        // A new client is built on every call.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder()
                .url(url);
        if (requestHeaders != null) {
            for (String headerName : requestHeaders.keySet()) {
                String headerValue = requestHeaders.get(headerName);
                builder.addHeader(headerName, headerValue);
            }
        }
        response = client.newCall(builder.build()).execute();
        int code = response.code();
        // Integer division keeps the hundreds digit: 206 / 100 = 2 passes, 404 / 100 = 4 fails.
        if (code / 100 != 2) {//非2xx状态码视为失败
            // The body is closed before throwing, which releases the connection.
            response.body().close();
            throw new DownloadHttpException(code);
        }
        return response.body().byteStream();
    }

    @Override
    public long getContentLength() {
        String contentLength = response.header("Content-Length");
        // A missing or empty header gives 0.
        return TextUtils.isEmpty(contentLength) ? 0 : Long.parseLong(contentLength);
    }
}
