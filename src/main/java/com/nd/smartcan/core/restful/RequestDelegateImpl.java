package com.nd.smartcan.core.restful;

import com.nd.smartcan.core.security.IRequestDelegate;

/** A {@link ClientResource}'s request as the security handlers see it. */
class RequestDelegateImpl implements IRequestDelegate {

    private final ClientResource mResource;
    private final boolean mNoAuthorization;

    RequestDelegateImpl(ClientResource resource, int requestType, boolean noAuthorization) {
        mResource = resource;
        mNoAuthorization = noAuthorization;
    }

    /** Sets a header of the request; an Authorization header is left out when the request asked for none. */
    @Override
    public void setRequestHead(String key, String value) {
        if (mNoAuthorization && "Authorization".equalsIgnoreCase(key)) {
            return;
        }
        mResource.addHeader(key, value);
    }
}
