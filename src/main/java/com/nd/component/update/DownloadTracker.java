/*
 * Records, for the whole process, which url and local path pairs are downloading. AppUpdater uses
 * it to skip prompting while a download runs, and DownloadService uses it to decide whether to
 * restart one. Entries are set when a download begins and removed on failure, finish or service
 * destroy. Every map access locks on the class.
 */
package com.nd.component.update;

import java.util.HashMap;
import java.util.Map;

/**
 * Manage download status.
 */
public class DownloadTracker {
    private static volatile DownloadTracker instance;
    /**
     * The key is url followed directly by the local path. Reads and writes lock on DownloadTracker.class.
     */
    private Map<String, Boolean> downloadingMap = new HashMap<String, Boolean>();

    public static DownloadTracker getInstance() {
        if (instance == null) {
            synchronized (DownloadTracker.class) {
                if (instance == null) {
                    instance = new DownloadTracker();
                }
            }
        }
        return instance;
    }

    public boolean isDownloading(String url, String local) {
        Boolean downloading;
        synchronized (DownloadTracker.class) {
            downloading = downloadingMap.get(buildKey(url, local));
        }
        // An absent key reads as false, the same as an entry stored as false.
        return downloading == null ? false : downloading;
    }

    public void setDownloading(String url, String local, boolean isDownloading) {
        synchronized (DownloadTracker.class) {
            downloadingMap.put(buildKey(url, local), isDownloading);
        }
    }

    public void markDownloading(String url, String local) {
        setDownloading(url, local, true);
    }

    /**
     * Removes the entry instead of storing false; isDownloading reads both the same way.
     */
    public void clearDownloading(String url, String local) {
        synchronized (DownloadTracker.class) {
            downloadingMap.remove(buildKey(url, local));
        }
    }

    /**
     * Plain concatenation with no separator: url "u" and local "/p" give the key "u/p".
     */
    private String buildKey(String url, String local) {
        return url + local;
    }
}
