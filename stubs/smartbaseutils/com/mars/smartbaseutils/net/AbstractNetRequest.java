// Stand-in for the mars smartbaseutils library (com.mars.smartbaseutils), which no registry serves.
package com.mars.smartbaseutils.net;

import com.mars.smartbaseutils.net.bean.MarsNetEntity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** A request to one resource address, made with an OkHttp client that subclasses build once. */
public abstract class AbstractNetRequest {

    protected static final String TAG = "AbstractNetRequest";

    protected OkHttpClient okHttpClient;

    protected abstract String getResourceUri();

    protected abstract MarsNetEntity doNet(Object param) throws MarsNetException;

    protected OkHttpClient.Builder buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }
}
