package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A role of the user in a subsystem (realm), as the server sends it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Role {
}
