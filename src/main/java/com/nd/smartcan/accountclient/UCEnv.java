/*
 * Names the account service environments, each pairing a UC base URL with a content-service base
 * URL. UCManager reads the two through setUcEnv and setCsEnv, so the UC and content environments
 * can be chosen separately.
 */
package com.nd.smartcan.accountclient;

/**
 * The account service environments, each with its UC and content-service base URLs.
 */
public enum UCEnv {
    /**
     * Product is the default UCManager starts with for both services.
     */
    Product("http://uc.example/", "http://cs.example/"),
    PreProduct("http://uc-pre.example/", "http://cs-pre.example/"),
    AWS("http://uc-aws.example/", "http://cs-aws.example/"),
    PartyHome("http://uc-partyhome.example/", "http://cs-partyhome.example/"),
    Development("http://uc-dev.example/", "http://cs-dev.example/"),
    Test("http://uc-test.example/", "http://cs-test.example/"),
    QA("http://uc-qa.example/", "http://cs-qa.example/");

    private final String mUcBaseUrl;
    private final String mCsBaseUrl;

    /**
     * Each URL ends in a slash because callers append paths such as "avatars/" directly.
     */
    UCEnv(String ucBaseUrl, String csBaseUrl) {
        mUcBaseUrl = ucBaseUrl;
        mCsBaseUrl = csBaseUrl;
    }

    public String getUcBaseUrl() {
        return mUcBaseUrl;
    }

    public String getCsBaseUrl() {
        return mCsBaseUrl;
    }
}
