package com.nd.smartcan.appfactory.script.webkit.protocolParse;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.IConfigManager;

import java.net.URI;

/**
 * An "online://componentId/path" URL: the page at {@code path} under the host that the
 * component's config names.
 */
public class OnLineProtocol {

    private final URI mUri;

    public OnLineProtocol(URI onlineUri) {
        mUri = resolve(onlineUri);
    }

    private static URI resolve(URI onlineUri) {
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        String host = configManager == null || onlineUri.getHost() == null
                ? null : configManager.getHostById(onlineUri.getHost());
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        String base = host.trim().endsWith("/") ? host.trim().substring(0, host.trim().length() - 1) : host.trim();
        String path = onlineUri.getRawPath() == null ? "" : onlineUri.getRawPath();
        String query = onlineUri.getRawQuery() == null ? "" : "?" + onlineUri.getRawQuery();
        try {
            return new URI(base + path + query);
        } catch (Exception e) {
            return null;
        }
    }

    /** The page's web address, or null when the component or its host is unknown. */
    public URI getUri() {
        return mUri;
    }
}
