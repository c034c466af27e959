package com.nd.uc.account.bean;

/** A login session: the id sent with requests and the key that encrypts the password. */
public interface ISession {

    String getSessionId();

    String getSessionKey();
}
