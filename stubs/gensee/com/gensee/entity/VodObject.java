// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.entity;

/** A recorded session's details as the SDK reports them (times in ms, storage in bytes). */
public class VodObject {
    private final String vodId;
    private long duration, startTime, endTime, storage;

    public VodObject(String vodId) { this.vodId = vodId; }
    public String getVodId() { return vodId; }
    public long getDuration() { return duration; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public long getStorage() { return storage; }
}
