package com.nd.uc.account.bean;

/** What anyone may know of an account by its login name: whether it exists. */
public interface AccountPublicInfo {
    boolean isHasAccount();
}
