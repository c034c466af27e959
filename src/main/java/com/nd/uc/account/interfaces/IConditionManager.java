package com.nd.uc.account.interfaces;

/** The user searches of an organization by conditions. */
public interface IConditionManager {
}
