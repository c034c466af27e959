package com.nd.smartcan.appfactory.script.webkit.protocolParse;

import android.content.Context;

import java.net.URI;

/** An "http(s)://" page URL. */
public class HttpBundleProtocol {

    private final URI mUri;

    public HttpBundleProtocol(Context context, URI uri) {
        mUri = uri;
    }

    /** Whether the URL can be opened: an http or https scheme and a host. */
    public boolean isUrlAvailable() {
        String scheme = mUri == null ? null : mUri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && mUri.getHost() != null && !mUri.getHost().isEmpty();
    }
}
