package com.nd.uc.account.internal.bean.entity;

/** The parts of a MAC Authorization header: the token id, the nonce and the signature. */
public class MacContent {
    private final String mAccessToken;
    private final String mNonce;
    private final String mMac;

    public MacContent(String accessToken, String nonce, String mac) {
        mAccessToken = accessToken;
        mNonce = nonce;
        mMac = mac;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getNonce() {
        return mNonce;
    }

    public String getMac() {
        return mMac;
    }
}
