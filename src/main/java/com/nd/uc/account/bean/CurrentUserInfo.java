package com.nd.uc.account.bean;

/** The logged-in user's own information. */
public interface CurrentUserInfo {

    String getNickName();
}
