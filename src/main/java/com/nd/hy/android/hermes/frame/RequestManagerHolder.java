package com.nd.hy.android.hermes.frame;

import android.content.Context;

import com.nd.hy.android.hermes.frame.service.RequestManager;

/**
 * Holds the request manager of a module: init binds it, release lets it go.
 */
public abstract class RequestManagerHolder {

    private RequestManager requestManager;

    protected abstract void configure();

    protected abstract void init(Context context);

    protected abstract void release();

    protected void bind(Context context, RequestManager manager) {
        this.requestManager = manager;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }
}
