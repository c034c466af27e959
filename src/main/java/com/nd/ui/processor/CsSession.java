/*
 * Upload session returned by the session endpoint. Jackson fills the private fields by key and
 * ignores unknown keys, and callers read the values only through the getters.
 */
package com.nd.ui.processor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * /maflog/cssession return parameters
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CsSession {
    @JsonProperty("file_name")
    private String file_name;
    @JsonProperty("msg_id")
    private String msg_id;
    @JsonProperty("path")
    private String path;
    @JsonProperty("session")
    private String session;

    public String getPath() {
        return path;
    }

    /**
     * Copied into TransmitInfo.session before the file is handed to ContentService.
     */
    public String getSession() {
        return session;
    }

    public String getFileName() {
        return file_name;
    }

    public String getMsgId() {
        return msg_id;
    }
}
