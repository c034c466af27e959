package com.nd.android.smartcan.network;

/** A user name and password for HTTP basic authorization. */
public class Credentials {

    private final String mUserName;
    private final String mPassword;

    public Credentials(String userName, String password) {
        mUserName = userName;
        mPassword = password;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }
}
