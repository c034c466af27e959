package com.nd.smartcan.core.restful;

/** Options of every rest request. */
public final class ClientResourceOption {

    private static volatile boolean sNetworkConverterEnabled;

    private ClientResourceOption() {
    }

    /** Turns the DNS anti-hijack host conversion of requests on or off. */
    public static void enableNetworkConverter(boolean enable) {
        sNetworkConverterEnabled = enable;
    }

    public static boolean isNetworkConverterEnabled() {
        return sNetworkConverterEnabled;
    }
}
