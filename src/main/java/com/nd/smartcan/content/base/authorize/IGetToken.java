package com.nd.smartcan.content.base.authorize;

/** Gives the content-service token (signed by the app's own server) for a request. */
public interface IGetToken {

    enum TokenType {
        DOWNLOAD_ID, DOWNLOAD_PATH, UPLOAD_NORMAL
    }

    TokenInfo getToken(TokenType tokenType, String bucketName, String requestType, String param) throws Exception;
}
