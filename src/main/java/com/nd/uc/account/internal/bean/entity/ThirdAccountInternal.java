package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.uc.account.bean.ThirdAccount;

/** The server's ThirdAccount data, read as is. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdAccountInternal implements ThirdAccount {
}
