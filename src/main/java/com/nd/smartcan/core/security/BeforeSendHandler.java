package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/** Runs before every request is sent, e.g. to add a header. */
public interface BeforeSendHandler {
    void handle(IRequestDelegate requestDelegate) throws ResourceException;
}
