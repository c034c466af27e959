package com.nd.hy.android.http.log.util;

import retrofit.client.Header;
import retrofit.client.Request;

/** Tells what a request needs: a MAC (it carries no Authorization of its own) and whether it is https. */
public final class RequestChecks {

    private RequestChecks() {
    }

    public static boolean isMacRequired(Request request) {
        for (Header header : request.getHeaders()) {
            if ("Authorization".equalsIgnoreCase(header.getName())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isHttps(Request request) {
        return request.getUrl() != null && request.getUrl().toLowerCase().startsWith("https://");
    }
}
