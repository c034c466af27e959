package com.nd.sdp.android.account.component;

/** The app's identity for the login component: its id, key and secret. */
public class LoginParams {
    private final String mAppId;
    private final String mAppKey;
    private final String mAppSecret;
    private final String mExtra;

    public LoginParams(String appId, String appKey, String appSecret, String extra) {
        mAppId = appId;
        mAppKey = appKey;
        mAppSecret = appSecret;
        mExtra = extra;
    }
}
