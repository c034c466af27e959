/*
 * Extends Retrofit's UrlConnectionClient, so execute writes and reads the request through an
 * HttpURLConnection. openConnection makes that connection come from OkUrlFactory, which puts
 * OkHttp under the URL-connection path. execute wraps the parent's call with timing and one debug
 * log line per outcome.
 */
package com.nd.hy.android.http.log;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

/**
 * Retrofit client that sends each request through the shared OkHttp client and logs its method,
 * URL, status and duration.
 */
public class LoggingClient extends UrlConnectionClient {

    private static final String TAG = "HttpLog";
    private final OkHttpClient okHttpClient;
    private final OkUrlFactory urlFactory;

    public LoggingClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        // The factory wraps the given client, so connections share its pool, interceptors and
        // timeouts.
        this.urlFactory = new OkUrlFactory(okHttpClient);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Override
    protected HttpURLConnection openConnection(Request request) throws IOException {
        // Each request opens a fresh connection object for its URL, and OkHttp may reuse the
        // socket underneath.
        return urlFactory.open(new URL(request.getUrl()));
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Wall-clock milliseconds from before the connection opens until the response is read. For
        // example, a start at 1000 and an end at 1250 log "(250 ms)".
        long start = System.currentTimeMillis();
        try {
            Response response = super.execute(request);
            Log.d(TAG, request.getMethod() + " " + request.getUrl() + " -> " + response.getStatus()
                    + " (" + (System.currentTimeMillis() - start) + " ms)");
            return response;
        } catch (IOException e) {
            // Only IOException is logged; it is rethrown unchanged so Retrofit's error handling
            // still sees it. Other exceptions pass through without a log line.
            Log.d(TAG, request.getMethod() + " " + request.getUrl() + " failed: " + e);
            throw e;
        }
    }
}
