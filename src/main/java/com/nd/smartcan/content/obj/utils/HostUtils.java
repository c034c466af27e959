package com.nd.smartcan.content.obj.utils;

/** The host that a content service's downloads go to. */
public final class HostUtils {

    private HostUtils() {
    }

    /**
     * The host of a direct download from the service {@code serviceName}: the content service's
     * base URL (the same for downloads with and without a session).
     */
    public static String getHostByDirect(String serviceName, String baseUrl, boolean withSession) {
        return baseUrl;
    }

    /** The host of protected downloads of the service {@code serviceName}: the content service's base URL. */
    public static String getProtectionDownloadHost(String serviceName, String baseUrl) {
        return baseUrl;
    }
}
