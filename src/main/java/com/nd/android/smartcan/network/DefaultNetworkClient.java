package com.nd.android.smartcan.network;

/** The app's network client: plain {@link java.net.HttpURLConnection}s. */
public class DefaultNetworkClient extends NetworkClientOkImpl {

    public DefaultNetworkClient() {
    }

    public DefaultNetworkClient(Credentials credentials) {
        super(credentials);
    }
}
