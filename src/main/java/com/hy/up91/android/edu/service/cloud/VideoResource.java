package com.hy.up91.android.edu.service.cloud;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** A video of the video cloud: the hosts that serve it, its files (paths on those hosts) and its cover. */
public class VideoResource implements Serializable {

    @JsonProperty("hosts")
    private List<String> hosts;

    @JsonProperty("fileItems")
    private List<FileItem> fileItems;

    @JsonProperty("frontCoverUrl")
    private String frontCoverUrl;

    public List<String> getHosts() {
        return hosts;
    }

    public List<FileItem> getFileItems() {
        return fileItems;
    }

    public String getFrontCoverUrl() {
        return frontCoverUrl;
    }

    public static class FileItem implements Serializable {

        @JsonProperty("path")
        private String path;

        public String getPath() {
            return path;
        }
    }
}
