package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.exception.PerformException;

import org.apache.http.HttpResponse;

/** Sends a request. A 2xx answer is returned; any other answer or failure is thrown. */
public interface NetworkClient {
    HttpResponse execute(NetworkRequest request) throws PerformException;
}
