package com.nd.smartcan.core.security;

/** The request about to be sent, as the security handlers see it. */
public interface IRequestDelegate {
    void setRequestHead(String key, String value);
}
