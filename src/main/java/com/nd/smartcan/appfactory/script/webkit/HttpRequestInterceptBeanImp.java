/*
 * Holds a request-interception decision together with the InputStream to serve for the webview
 * library's IHttpRequestInterceptionBean. Both values are fixed at construction, and the stream is
 * returned as given, including null.
 */
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;

import java.io.InputStream;

public final class HttpRequestInterceptBeanImp implements IHttpRequestInterceptionBean{

    private boolean isIntercept = false;
    private InputStream inputStream = null;

    public  HttpRequestInterceptBeanImp(boolean isIntercept , InputStream inputStream){
        this.isIntercept = isIntercept;
        this.inputStream = inputStream;
    }


    @Override
    public boolean isInterception() {
        return isIntercept;
    }

    @Override
    public InputStream getInterceptionInputStream() {
        return inputStream;
    }
}
