/*
 * Builds one OkHttp client with fixed timeouts when the class loads and wraps it in a
 * LoggingClient. Every caller of getInstance().getClient() then shares that same wrapper and its
 * connection pool.
 */
package com.nd.hy.android.hermes.assist;

import com.nd.hy.android.http.log.LoggingClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client the app's REST clients share.
 */
public class HttpClientProvider {

    private static final HttpClientProvider INSTANCE = new HttpClientProvider();
    private final LoggingClient client;

    private HttpClientProvider() {
        // A connect slower than 15 s fails the call, and so does a read or a write that stalls for
        // 30 s.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        client = new LoggingClient(okHttpClient);
    }

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public LoggingClient getClient() {
        return client;
    }
}
