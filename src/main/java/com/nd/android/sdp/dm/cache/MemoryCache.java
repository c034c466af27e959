/*
 * Keeps up to 50 download records in memory, keyed by record id, and lets download events update
 * them in place. Each on* method changes a record's state and sizes only while it is still cached.
 * An unknown or evicted id is ignored, so a record must be put before its events take effect.
 */
package com.nd.android.sdp.dm.cache;

import androidx.collection.LruCache;

import com.nd.android.sdp.dm.model.DownloadRecord;
import com.nd.android.sdp.dm.state.State;

public enum MemoryCache {
    INSTANCE;

    public static final int CACHE_SIZE = 50;
    /**
     * Once more than CACHE_SIZE records are held, the least recently used one is dropped. Every
     * get counts as a use, including those in the event methods.
     */
    private LruCache<String, DownloadRecord> mDownloadInfoCache = new LruCache<>(CACHE_SIZE);

    public void onPause(String id) {
        DownloadRecord record = mDownloadInfoCache.get(id);
        if (record != null) {
            record.setState(State.PAUSING);
        }
    }

    public void onComplete(String id, String md5, String savePath, long total, long currSize) {
        DownloadRecord record = mDownloadInfoCache.get(id);
        if (record != null) {
            record.setMd5(md5);
            record.setFilePath(savePath);
            record.setTotalSize(total);
            record.setCurrentSize(currSize);
            record.setState(State.FINISHED);
        }
    }

    public void onProgress(String id, long total, long currSize) {
        DownloadRecord record = mDownloadInfoCache.get(id);
        if (record != null) {
            record.setTotalSize(total);
            record.setCurrentSize(currSize);
            record.setState(State.DOWNLOADING);
        }
    }

    public void onCancel(String id) {
        DownloadRecord record = mDownloadInfoCache.get(id);
        if (record != null) {
            record.setState(State.CANCEL);
        }
    }

    public void onError(String id, int errorCode) {
        DownloadRecord record = mDownloadInfoCache.get(id);
        if (record != null) {
            record.setState(State.ERROR);
            record.setHttpCode(errorCode);
        }
    }

    /**
     * A record whose id is already cached replaces the old entry.
     */
    public void put(DownloadRecord info) {
        mDownloadInfoCache.put(info.getId(), info);
    }

    public DownloadRecord get(String id) {
        return mDownloadInfoCache.get(id);
    }
}
