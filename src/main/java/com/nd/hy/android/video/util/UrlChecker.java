/*
 * Probes a remote media URL with one HTTP request and either returns true or throws an
 * ErrorLogException subtype describing the failure. The request uses 10 second connect and read
 * timeouts and no caching. Success needs a status below 400, a content type naming octet-stream,
 * video or audio, and at least one readable byte. Each failure subtype is filled with the
 * connection's response headers and body stream, and lower-level exceptions map to matching
 * subtypes. The stream and connection are closed on every exit path.
 */
package com.nd.hy.android.video.util;

import android.text.TextUtils;

import com.nd.hy.android.video.exception.ConnectTimeoutException;
import com.nd.hy.android.video.exception.ContentTypeException;
import com.nd.hy.android.video.exception.ErrorLogException;
import com.nd.hy.android.video.exception.FileNotFoundException;
import com.nd.hy.android.video.exception.ReadDataFailException;
import com.nd.hy.android.video.exception.ResponseCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * url checker
 *
 */
public class UrlChecker {

    public static boolean checkUrl(String url) throws ErrorLogException {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            // throw null raises a NullPointerException, which none of the catch clauses match, so
            // an empty or null URL reaches the caller unmapped.
            if (TextUtils.isEmpty(url)) {
                throw null;
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            // Getting the response code sends the request, so connection failures surface here as
            // IOExceptions and go to the catch clauses below.
            int responseCode = connection.getResponseCode();
            VideoLog.logResponseCode(responseCode);

            // For statuses of 400 and above the error stream is used so that the response body can
            // be attached to the exception.
            inputStream = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();

            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new ResponseCodeException().
                        getResponseHeaderValue(connection).
                        getResponseBodyValue(inputStream);
            }

            String contentType = connection.getContentType();
            VideoLog.logContentType(contentType);
            // Matching is by substring and case-sensitive, e.g. video/mp4 or audio/mpeg pass while
            // text/html is rejected.
            if (!contentType.trim()
                    .contains("application/octet-stream")
                    && !contentType.trim().contains("video")
                    && !contentType.trim().contains("audio")) {
                throw new ContentTypeException().
                        getResponseHeaderValue(connection).
                        getResponseBodyValue(inputStream);
            }

            // The inner catch turns a read IOException into ReadDataFailException before the outer
            // IOException clause could map it to FileNotFoundException.
            try {
                // Up to 10 bytes are read only to prove data arrives; -1 means the stream ended
                // with no data.
                if (inputStream.read(new byte[10]) == -1) {
                    throw new ReadDataFailException().
                            getResponseHeaderValue(connection).
                            getResponseBodyValue(inputStream);
                }
            } catch (IOException e) {
                throw new ReadDataFailException().
                        getResponseHeaderValue(connection).
                        getResponseBodyValue(inputStream).
                        getException(e);
            }
        } catch (MalformedURLException e) {
            // These three exceptions are IOException subclasses, so their clauses must come before
            // the generic IOException clause or they would all become FileNotFoundException.
            throw new com.nd.hy.android.video.exception.MalformedURLException().
                    getResponseHeaderValue(connection).
                    getResponseBodyValue(inputStream).
                    getException(e);
        } catch (UnknownHostException e) {
            throw new com.nd.hy.android.video.exception.UnknownHostException().
                    getResponseHeaderValue(connection).
                    getResponseBodyValue(inputStream).
                    getException(e);
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException covers both the connect and the read timeout, and both map to
            // ConnectTimeoutException.
            throw new ConnectTimeoutException().
                    getResponseHeaderValue(connection).
                    getResponseBodyValue(inputStream).
                    getException(e);
        } catch (IOException e) {
            throw new FileNotFoundException().
                    getResponseHeaderValue(connection).
                    getResponseBodyValue(inputStream).
                    getException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return true;
    }
}
