package com.nd.smartcan.content.base.request;

import com.nd.android.smartcan.network.DefaultNetworkClient;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.retry.RetryPolicy;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.util.List;

/** A request to the content service, with its own timeouts. */
public class CsRequest {

    private final NetworkRequest mRequest;

    public CsRequest(String url, int connectTimeout, int readTimeout) {
        mRequest = NetworkRequest.create(url);
        mRequest.setConnectTimeout(connectTimeout);
        mRequest.setReadTimeout(readTimeout);
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRequest.setRetryPolicy(retryPolicy);
    }

    /** Adds headers; with {@code replace}, the request's headers are replaced by them. */
    public void addHeaders(List<Header> headers, boolean replace) {
        if (replace) {
            mRequest.getHeaders().clear();
        }
        mRequest.addHeaders(headers);
    }

    public void addHeader(String name, String value) {
        mRequest.addHeader(name, value);
    }

    /** Sends the request with the method ({@link NetworkRequest#GET} 0 ...) and gives the server's answer. */
    public HttpResponse requestForHttpResponse(int method) throws PerformException {
        mRequest.setMethod(method);
        return new DefaultNetworkClient().execute(mRequest);
    }
}
