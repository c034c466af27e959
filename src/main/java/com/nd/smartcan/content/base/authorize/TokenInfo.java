package com.nd.smartcan.content.base.authorize;

/** A content-service token, its policy and when it expires. */
public class TokenInfo {
    public String token;
    public String policy;
    public String expireAt;
    public String dateTime;
}
