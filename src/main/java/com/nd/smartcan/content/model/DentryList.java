package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.content.base.bean.Dentry;

import java.util.List;

/** A page of entries that the content service lists. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DentryList {

    @JsonProperty("items")
    private List<Dentry> items;

    public List<Dentry> getItems() {
        return items;
    }
}
