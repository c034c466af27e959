package com.nd.smartcan.webview.outerInterface;

import java.io.InputStream;

/** A web view request's answer given by the app instead of the network, when it intercepts the request. */
public interface IHttpRequestInterceptionBean {
    boolean isInterception();

    InputStream getInterceptionInputStream();
}
