package com.nd.smartcan.content.base.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/** A file or folder entry of the content service: its id, path and file node (size and MD5). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dentry {

    /** The stored file of an entry. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class INode {
        @JsonProperty("md5")
        private String md5;
        @JsonProperty("size")
        private long size;

        public String getMd5() {
            return md5;
        }

        public long getSize() {
            return size;
        }
    }

    @JsonProperty("dentry_id")
    private UUID dentryId;
    @JsonProperty("path")
    private String path;
    @JsonProperty("inode")
    private INode inode;

    public UUID getDentryId() {
        return dentryId;
    }

    public void setDentryId(UUID dentryId) {
        this.dentryId = dentryId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public INode getINode() {
        return inode;
    }
}
