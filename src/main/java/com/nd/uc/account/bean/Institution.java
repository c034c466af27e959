package com.nd.uc.account.bean;

/** An institution, the body that a group of organizations belongs to. */
public interface Institution {
}
