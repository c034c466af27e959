package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.uc.account.bean.Agreement;

/** The server's Agreement data, read as is. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgreementInternal implements Agreement {
}
