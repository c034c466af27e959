package com.nd.uc.account.internal.bean.response.person;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The server's answer to binding a third-party account. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindThirdAccountResponse {
}
