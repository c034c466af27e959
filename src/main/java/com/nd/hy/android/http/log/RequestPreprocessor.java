package com.nd.hy.android.http.log;

import retrofit.client.Request;

/** Changes a request before its headers are added (e.g. rewrites its URL). */
public interface RequestPreprocessor {
    Request preprocess(Request request);
}
