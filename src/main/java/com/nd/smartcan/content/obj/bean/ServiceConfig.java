package com.nd.smartcan.content.obj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.content.obj.TaskType;

/**
 * How a service's files are transferred: per kind ("upload", "download") the chunk size in bytes
 * (0: not set) and whether chunks go in parallel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceConfig {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Transfer {
        @JsonProperty("chunk_size")
        public int chunkSize;
        @JsonProperty("parallel")
        public boolean parallel;
    }

    @JsonProperty("upload")
    public Transfer upload = new Transfer();
    @JsonProperty("download")
    public Transfer download = new Transfer();

    private Transfer of(TaskType type) {
        Transfer transfer = type == TaskType.DOWNLOAD ? download : upload;
        return transfer != null ? transfer : new Transfer();
    }

    /** The chunk size of a transfer of {@code length} bytes; a file no larger than it goes whole. */
    public int getChunkSize(TaskType type, long length) {
        return of(type).chunkSize;
    }

    public boolean isParallelTransfer(TaskType type) {
        return of(type).parallel;
    }
}
