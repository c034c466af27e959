package com.nd.smartcan.content.obj.utils;

/** Paths of the content service, relative to a download host's base URL. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The path that a public file of the service is served under: "static/{service}". */
    public static String getUrl(String serviceName) {
        return "static/" + serviceName;
    }
}
