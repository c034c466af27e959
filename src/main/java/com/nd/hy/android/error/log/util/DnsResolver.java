package com.nd.hy.android.error.log.util;

import com.nd.hy.android.commons.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a DNS trace service which resolver and address the device's requests come from; the
 * answer is the service's JSON text.
 */
public class DnsResolver {

    static final long RETRY_PAUSE_MS = 5000;
    private static final DnsResolver INSTANCE = new DnsResolver();

    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * The answer of the trace URL, or null when no answer came; a failed request returns after a
     * pause of {@link #RETRY_PAUSE_MS}, so that callers asking again do not flood the network.
     */
    public String query(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            boolean ok = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
            InputStream body = ok ? connection.getInputStream() : connection.getErrorStream();
            return body == null ? "" : StreamUtils.readString(body);
        } catch (IOException e) {
            try {
                Thread.sleep(RETRY_PAUSE_MS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
