/*
 * Holds the four settings of a third-party login, readable through IThirdLoginParam and
 * Serializable. LoginParamBuilder writes straight into one instance it creates up front, and build
 * returns that same instance every time. Setters called after build therefore change an object
 * already handed out, and any field never set stays null.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;

import java.io.Serializable;

/** The parameters of a third-party login (QQ, Weibo, Twitter, Facebook ...). */
public class ThirdLoginParam implements IThirdLoginParam, Serializable {
    private static final long serialVersionUID = 1L;
    private String mPlatFormType;
    private String mAppKey;
    private String mAppSecret;
    private String mRedirectURL;

    @Override
    public String getPlatformType() {
        return mPlatFormType;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getAppSecret() {
        return mAppSecret;
    }

    @Override
    public String getRedirectURL() {
        return mRedirectURL;
    }

    public static class LoginParamBuilder {
        private final ThirdLoginParam mParam = new ThirdLoginParam();

        public LoginParamBuilder setPlatFormType(String platFormType) {
            mParam.mPlatFormType = platFormType;
            return this;
        }

        public LoginParamBuilder setAppKey(String appKey) {
            mParam.mAppKey = appKey;
            return this;
        }

        public LoginParamBuilder setAppSecret(String appSecret) {
            mParam.mAppSecret = appSecret;
            return this;
        }

        public LoginParamBuilder setRedirectURL(String redirectURL) {
            mParam.mRedirectURL = redirectURL;
            return this;
        }

        public ThirdLoginParam build() {
            return mParam;
        }
    }
}
