/*
 * JSON body that reports how a log upload ended. Jackson maps each public field to its snake_case
 * key and skips unknown keys when it reads the reply.
 */
package com.nd.ui.processor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * feedback upload
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CsFeedBackInfo {
    @JsonProperty("dentry_id")
    public String dentry_id;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("msg_id")
    public String msg_id;//Log upload session id
    @JsonProperty("success")
    public boolean success;
}
