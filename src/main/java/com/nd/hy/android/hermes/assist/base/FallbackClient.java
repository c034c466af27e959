/*
 * Retrofit Client that picks an HTTP client per host and method and keeps reusing the one that
 * worked. A request key is looked up first in an in-memory map, then in SharedPreferences, and
 * only when both miss does it try client types, starting from the running failure count. A
 * successful attempt stores its client in the map and its type number in preferences, so later
 * requests and later app runs skip the trial. failureCount is shared by all keys and is never
 * reset.
 */
package com.nd.hy.android.hermes.assist.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.appengine.UrlFetchClient;
import retrofit.client.ApacheClient;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

public class FallbackClient implements Client {
    private SharedPreferences prefs = null;
    private Map<String, Client> clientCache;
    private final String prefsName = "CACHE_CLIENT_TYPE";
    /**
     * Each RuntimeException raises this by one, and the current value becomes the first type tried
     * for the next unknown key.
     */
    private int failureCount = 0;

    public FallbackClient(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        clientCache = new HashMap<>();
    }

    @Override
    public Response execute(Request request) throws IOException {
        Response response;
        String cacheKey = cacheKeyFor(request);
        if (clientCache.containsKey(cacheKey)) {
            response = clientCache.get(cacheKey).execute(request);
        } else {
            int clientType = prefs.getInt(cacheKey, -1);
            if (clientType != -1) {
                // A preference hit fills the map, so the next request with this key skips the
                // preference read.
                clientCache.put(cacheKey, createClient(clientType));
                response = createClient(clientType).execute(request);
            } else {
                response = executeWithType(request, failureCount);
            }
        }
        return response;
    }

    private String cacheKeyFor(Request request) {
        // Example: a GET to any path on one host gives the key host + "_GET", so all paths on that
        // host share one client choice.
        return hostOf(request.getUrl()) + "_" + request.getMethod();
    }

    /**
     * Example: with failureCount 0, type 0 throws a RuntimeException, the count becomes 1 and type
     * 1 is tried. An IOException is rethrown at once, with no retry and no count change.
     */
    private Response executeWithType(Request request, int clientType) throws IOException {
        Response response = null;
        Client client = createClient(clientType);

        try {
            response = client.execute(request);
            String cacheKey = cacheKeyFor(request);
            clientCache.put(cacheKey, client);
            saveType(cacheKey, clientType);
        } catch (RuntimeException e) {
            failureCount += 1;
            // No retry follows a failure of a type above 3, and the exception is rethrown then.
            if (clientType <= 3) {
                response = executeWithType(request, failureCount);
            } else {
                throw e;
            }
        } catch (IOException e) {
            throw e;
        }

        return response;
    }

    private Client createClient(int clientType) {
        Client client;
        switch (clientType) {
            case 0: client = new OkClient(); break;
            case 1: client = new UrlConnectionClient(); break;
            case 2: client = new ApacheClient(); break;
            case 3: client = new UrlFetchClient(); break;
            // Types above 3, reachable once failureCount grows, fall back to OkClient.
            default: client = new OkClient(); break;
        }

        return client;
    }

    private void saveType(String cacheKey, int clientType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(cacheKey, clientType);
        editor.commit();
    }

    private String hostOf(String url) {
        return Uri.parse(url).getHost();
    }
}
