package com.nd.hy.android.http.log.request;

import retrofit.client.Request;

/** Works on each request before it is sent: signing, then the headers. */
public interface RequestInterceptor {
    Request signIfRequired(Request request);

    Request decorate(Request request);
}
