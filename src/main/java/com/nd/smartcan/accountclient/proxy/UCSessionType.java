package com.nd.smartcan.accountclient.proxy;

/** The kinds of session the account server gives (UCManager.getSession). */
public interface UCSessionType {
    int REGISTER = 0;
    int LOGIN = 1;
    int RESET_PASSWORD = 2;
}
