package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/** What the third-party platform answered to its login: the user's id there and the access token. */
public interface IThirdPlatformLoginInfo {
    String getOpenId();

    String getAccessToken();
}
