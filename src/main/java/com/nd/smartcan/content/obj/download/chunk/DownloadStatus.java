/*
 * Jackson writes and reads this state with snake_case keys, and unknown keys are skipped. On
 * reading, the chunk size and the map of chunk number to bytes done come back as they were saved.
 */
package com.nd.smartcan.content.obj.download.chunk;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/** A parallel download's saved state: the chunk size and the bytes done of each chunk (numbered from 1). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadStatus {

    @JsonProperty("chunk_size")
    private int chunkSize;
    /**
     * Starts as an empty map, so a new status shows no progress. The setter can replace it with
     * any map, or with null.
     */
    @JsonProperty("chunk_progresses")
    private Map<Integer, Long> chunkProgresses = new HashMap<Integer, Long>();

    /**
     * Jackson needs this no-argument constructor to build the object when reading JSON; the chunk
     * size then comes from chunk_size.
     */
    public DownloadStatus() {
    }

    public DownloadStatus(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public Map<Integer, Long> getChunkProgresses() {
        return chunkProgresses;
    }

    public void setChunkProgresses(Map<Integer, Long> chunkProgresses) {
        this.chunkProgresses = chunkProgresses;
    }
}
