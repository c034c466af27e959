/*
 * Read-only view of a MAC token: access and refresh tokens, MAC key and algorithm, expiry and
 * server time.
 */
package com.nd.uc.account.bean;

/**
 * Token
 */
public interface MacToken {

    String getAccessToken();

    String getRefreshToken();

    String getMacKey();

    String getMacAlgorithm();

    long getExpireAt();

    long getServiceTime();

    String getSourceTokenAccountType();

    int getPswChangeRegularlyClaim();

}
