package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** How far the content service has packed a folder for download. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackProcess {

    @JsonProperty("process")
    private int process;

    public int getProcess() {
        return process;
    }
}
