package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/** What a third-party login needs: the platform and the app's keys there. */
public interface IThirdLoginParam {
    String getPlatformType();

    String getAppKey();

    String getAppSecret();

    String getRedirectURL();
}
