package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.uc.account.bean.AccountRelation;

/** The server's AccountRelation data, read as is. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountRelationInternal implements AccountRelation {
}
