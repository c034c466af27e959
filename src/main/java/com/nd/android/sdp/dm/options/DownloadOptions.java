package com.nd.android.sdp.dm.options;

import com.nd.android.sdp.dm.download.FileDownloader;
import com.nd.android.sdp.dm.fetcher.StreamFetcher;
import com.nd.android.sdp.dm.log.DownloaderLogger;

import java.io.File;
import java.util.HashMap;

/**
 * Where and how one download is saved: the target directory and file name, the module it belongs
 * to, and the strategies for the temp file and for a name that is already taken.
 */
public class DownloadOptions {

    /** Picks the name of the file that a finished download is saved under. */
    public interface ConflictStragedy {
        File getRepeatFileName(File target);
    }

    /** Names the file that a download writes into until it completes. */
    public interface TempFileStragedy {
        String getTempFileName(String url);
    }

    private final String parentDirPath;
    private final String fileName;
    private final String moduleName;
    private boolean forceOverride;
    private HashMap<String, String> urlParams;
    private HashMap<String, String> extraForDownloader;
    private Class<? extends StreamFetcher> downloader;
    private FileDownloader dataProcessor;
    private DownloaderLogger downloaderLogger;
    private ConflictStragedy conflictStragedy;
    private TempFileStragedy tempFileStragedy;

    public DownloadOptions(String parentDirPath, String fileName, String moduleName) {
        this.parentDirPath = parentDirPath;
        this.fileName = fileName;
        this.moduleName = moduleName;
        // "name.ext" is taken: the next free of "name(1).ext", "name(2).ext", ...
        this.conflictStragedy = target -> {
            String name = target.getName();
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            File candidate = target;
            for (int i = 1; candidate.exists(); i++) {
                candidate = new File(target.getParentFile(), base + "(" + i + ")" + ext);
            }
            return candidate;
        };
        // The download writes into "<file name>.tmp" beside its target.
        this.tempFileStragedy = url -> fileName + ".tmp";
    }

    public String getParentDirPath() {
        return parentDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isForceOverride() {
        return forceOverride;
    }

    public HashMap<String, String> getUrlParams() {
        return urlParams;
    }

    /** Request headers for the stream fetcher. */
    public HashMap<String, String> getExtraForDownloader() {
        return extraForDownloader;
    }

    public Class<? extends StreamFetcher> getDownloader() {
        return downloader;
    }

    public FileDownloader getDataProcessor() {
        return dataProcessor;
    }

    public DownloaderLogger getDownloaderLogger() {
        return downloaderLogger;
    }

    public ConflictStragedy getConflictStragedy() {
        return conflictStragedy;
    }

    public TempFileStragedy getTempFileStragedy() {
        return tempFileStragedy;
    }
}
