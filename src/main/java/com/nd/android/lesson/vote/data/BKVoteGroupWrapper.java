/*
 * Holds vote groups in a map keyed by string, together with a separate list of id strings. The
 * class keeps no link between the two, so callers must keep them in step.
 */
package com.nd.android.lesson.vote.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 课堂投票数据包装
 */

public class BKVoteGroupWrapper implements Serializable{

    private Map<String,BKVoteGroup> mBKVoteGroupMap;
    private List<String> mVoteIds;

    public Map<String, BKVoteGroup> getBKVoteGroupMap() {
        return mBKVoteGroupMap;
    }

    public void setBKVoteGroupMap(Map<String, BKVoteGroup> mBKVoteGroupMap) {
        this.mBKVoteGroupMap = mBKVoteGroupMap;
    }

    public List<String> getVoteIds() {
        return mVoteIds;
    }

    public void setVoteIds(List<String> mVoteIds) {
        this.mVoteIds = mVoteIds;
    }
}
