package com.nd.uc.account.bean;

/** An identity (role) that a user holds in an organization. */
public interface Identity {
}
