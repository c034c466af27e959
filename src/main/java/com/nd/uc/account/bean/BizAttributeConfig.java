package com.nd.uc.account.bean;

/** The configuration of a business attribute of an organization's users. */
public interface BizAttributeConfig {
}
