package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.uc.account.bean.Guardian;

/** The server's Guardian data, read as is. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GuardianInternal implements Guardian {
}
