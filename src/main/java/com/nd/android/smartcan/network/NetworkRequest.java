/*
 * A mutable description of one HTTP call that NetworkClientOkImpl reads. create sets the URL, and
 * everything else starts at defaults: GET, no headers or body, a 10 s connect timeout, a 60 s read
 * timeout, and a RetryPolicy with zero attempts, so a single try.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.retry.RetryPolicy;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An HTTP request: URL, method ({@link #GET} 0, {@link #POST} 1, {@link #PUT} 2, {@link #DELETE} 3,
 * {@link #PATCH} 7), headers, body, timeouts and retry policy.
 */
public class NetworkRequest {

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    /**
     * Codes 4 to 6 are not defined here, and getMethodName maps any unknown code to GET.
     */
    public static final int PATCH = 7;

    private String mUrl;
    private int mMethod = GET;
    private final List<Header> mHeaders = new ArrayList<Header>();
    private TypedOutput mBody;
    /**
     * Milliseconds, passed as is to HttpURLConnection's connect timeout.
     */
    private int mConnectTimeout = 10 * 1000;
    /**
     * Milliseconds, passed as is to HttpURLConnection's read timeout.
     */
    private int mReadTimeout = 60 * 1000;
    private boolean mOptimizeDns;
    private RetryPolicy mRetryPolicy = new RetryPolicy();

    public static NetworkRequest create(String url) {
        NetworkRequest request = new NetworkRequest();
        request.setUrl(url);
        return request;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    /** The method's name as HTTP names it. */
    public String getMethodName() {
        switch (mMethod) {
            case POST: return "POST";
            case PUT: return "PUT";
            case DELETE: return "DELETE";
            case PATCH: return "PATCH";
            default: return "GET";
        }
    }

    /** Sets a header, replacing one of the same name. */
    public void addHeader(String name, String value) {
        // Removal is case-insensitive, so adding "content-type" replaces an earlier
        // "Content-Type".
        removeHeaders(name);
        mHeaders.add(new BasicHeader(name, value));
    }

    public void addHeaders(List<Header> headers) {
        if (headers != null) {
            for (Header header : headers) {
                // Each header goes through addHeader, so when a name repeats in the list the last
                // one stays.
                addHeader(header.getName(), header.getValue());
            }
        }
    }

    public void removeHeaders(String name) {
        Iterator<Header> iterator = mHeaders.iterator();
        while (iterator.hasNext()) {
            // Every match is removed, not just the first.
            if (iterator.next().getName().equalsIgnoreCase(name)) {
                iterator.remove();
            }
        }
    }

    public List<Header> getHeaders() {
        // The live list is returned, so changes made through it alter the request.
        return mHeaders;
    }

    public TypedOutput getBody() {
        return mBody;
    }

    public void setBody(TypedOutput body) {
        mBody = body;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    /** Whether the host's address may be looked up through the DNS anti-hijack service. */
    public void setOptimizeDns(boolean optimizeDns) {
        mOptimizeDns = optimizeDns;
    }

    public boolean isOptimizeDns() {
        return mOptimizeDns;
    }

    public RetryPolicy getRetryPolicy() {
        // The policy object is shared, not copied; if RetryPolicy.NONE is set here, later
        // setRetryAttempts or setRetryDelay calls on it do nothing.
        return mRetryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        // This must not be null, because execute reads the attempts from it before the first try.
        mRetryPolicy = retryPolicy;
    }
}
