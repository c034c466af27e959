package com.nd.android.smartcan.network;

/** Gives the network client of the rest requests: the shared one, or one that signs in with credentials. */
public final class NetworkClientFactory {

    private static final NetworkClientFactory INSTANCE = new NetworkClientFactory();
    private final NetworkClient mDefaultClient = new DefaultNetworkClient();

    private NetworkClientFactory() {
    }

    public static NetworkClientFactory getInstance() {
        return INSTANCE;
    }

    public NetworkClient getClient(Credentials credentials) {
        return credentials == null ? mDefaultClient : new DefaultNetworkClient(credentials);
    }
}
