package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/** The download hosts that the content service names. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Host {

    @JsonProperty("hosts")
    private List<String> hosts;

    public List<String> getHosts() {
        return hosts;
    }
}
