package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/** What a third-party login needs: the platform and the app's keys there. */
public interface IThirdLoginParam {
    String getPlatFormType();

    String getAppKey();

    String getAppSecret();

    String getRedirectURL();
}
