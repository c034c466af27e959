package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.uc.account.bean.Area;

/** The server's Area data, read as is. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AreaInternal implements Area {
}
