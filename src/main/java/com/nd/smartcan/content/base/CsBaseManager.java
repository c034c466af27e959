package com.nd.smartcan.content.base;

import com.nd.smartcan.content.CsManager;

import java.util.List;

/** The content service's download hosts, for a service of the app. */
public final class CsBaseManager {

    private CsBaseManager() {
    }

    /** The hosts that files of the service can be downloaded from (with or without a session). */
    public static List<String> getDownloadHostsByServiceName(String serviceName, boolean session) {
        return CsManager.getDownloadHost(session);
    }

    /** The hosts that the service's protected files can be downloaded from. */
    public static List<String> getProtectionDownloadHostsByServiceName(String serviceName) {
        return CsManager.getDownloadHost(false);
    }

    public static String toPreHost(String host) {
        return CsManager.toPreHost(host);
    }
}
