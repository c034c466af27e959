/*
 * Network client that opens every HttpURLConnection through OkHttp's URL factory. OkHttp then
 * carries those connections using the shared client from HttpClientProvider.
 */
package com.nd.hy.android.hermes.assist.network;

import com.nd.android.smartcan.network.NetworkClientOkImpl;
import com.nd.hy.android.hermes.assist.HttpClientProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkUrlFactory;

public class OkNetworkClient extends NetworkClientOkImpl {
    private OkUrlFactory urlFactory;

    /**
     * The OkHttpClient is taken once, at construction. Every connection from this instance reuses
     * it, and a client replaced later in the provider is not picked up.
     */
    public OkNetworkClient() {
        urlFactory = new OkUrlFactory(HttpClientProvider.getInstance().getClient().getOkHttpClient());
    }

    @Override
    public HttpURLConnection createConnection(URL url) throws IOException {
        return urlFactory.open(url);
    }
}
