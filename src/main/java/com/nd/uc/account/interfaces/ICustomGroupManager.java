package com.nd.uc.account.interfaces;

/** The custom user groups of an organization. */
public interface ICustomGroupManager {
}
