/*
 * Opens a source URI as a stream together with its length. http and https go through
 * HttpURLConnection with fixed timeouts and hand-followed redirects. file URIs open the local file
 * directly, and any other scheme fails with an IOException. A network answer that is still not 2xx
 * after redirects raises a SelfIOException that carries the status code.
 */
package com.nd.smartcan.datatransfer.download;

import com.nd.smartcan.datatransfer.SelfException.SelfIOException;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** The default downloader: opens http(s) URLs (following redirects) and local files. */
public class BaseFileDownLoader implements IFileDownloader {

    /**
     * Timeouts are in milliseconds: 5 seconds to connect and 20 seconds of waiting on any read.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
    /**
     * Up to five redirects are followed. If the sixth connection still answers 3xx, the status
     * check below throws with that 3xx code.
     */
    protected static final int MAX_REDIRECT_COUNT = 5;
    protected static final int BUFFER_SIZE = 32 * 1024;

    @Override
    public ContentLengthInputStream getStream(String uri, Object extra, Map<String, Object> headers) throws IOException {
        switch (Scheme.ofUri(uri)) {
            case HTTP:
            case HTTPS:
                return getStreamFromNetwork(uri, extra, headers);
            case FILE:
                String path = uri.substring("file://".length());
                return new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(path), BUFFER_SIZE),
                        new java.io.File(path).length());
            default:
                throw new IOException("Unsupported scheme: " + uri);
        }
    }

    /** Opens the URL with the given request headers; an answer other than 2xx throws a {@link SelfIOException}. */
    protected ContentLengthInputStream getStreamFromNetwork(String url, Object extra, Map<String, Object> headers) throws IOException {
        HttpURLConnection conn = open(url, headers);
        // Redirects are followed by hand because open() turns automatic following off. Each hop is
        // a new connection that gets the caller's headers again.
        for (int i = 0; i < MAX_REDIRECT_COUNT && conn.getResponseCode() / 100 == 3; i++) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = open(new URL(conn.getURL(), location).toString(), headers);
        }
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            conn.disconnect();
            // The message names the URL first asked for, not the final redirect target.
            throw new SelfIOException("HTTP " + code + " for " + url, code);
        }
        return new ContentLengthInputStream(new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE),
                conn.getContentLengthLong());
    }

    private HttpURLConnection open(String url, Map<String, Object> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
        conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
        conn.setInstanceFollowRedirects(false);
        // Asks for an uncompressed body, so a Content-Length, when sent, counts the bytes the
        // stream yields.
        conn.setRequestProperty("Accept-Encoding", "identity");
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // Null values are skipped and other values are sent as their toString().
                // setRequestProperty replaces an earlier value of the same name, including
                // Accept-Encoding.
                if (entry.getValue() != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return conn;
    }
}
